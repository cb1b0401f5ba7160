/*
 * Assembles a ReplyMessage from a SAX parse by handing each top-level section to a separate
 * builder and collecting the model each one returns. A static map, built once and shared by every
 * instance, pairs the element names MessageHeader, ReplyHeader, Errors and BusinessObject with
 * builder classes looked up by name. startHandler must run before any section finishes, because it
 * creates the ReplyMessage that endDispatch fills in. The finished message is read back through
 * getReplyMessage or getContentModel.
 */
package com.selnolia.msgService;

import com.selnolia.api.dataservices.IData;
import com.selnolia.api.msgService.Errors;
import com.selnolia.api.msgService.MessageHeader;
import com.selnolia.api.msgService.ReplyHeader;
import com.selnolia.api.msgService.ReplyMessage;
import com.selnolia.api.objmgr.OMWrapper;
import com.selnolia.api.objmgr.ObjMgrException;
import com.selnolia.api.xml.DispatchConfig;
import com.selnolia.api.xml.SAXDispatchHandler;

import java.util.HashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ReplyBuilder extends SAXDispatchHandler {
	private static Logger log = LogManager.getLogger(
			ReplyBuilder.class);

	/**
	 * Created fresh in startHandler, so each parse yields a new message; it is null until then.
	 */
	private ReplyMessage replyMsg;

	private static HashMap dispatchMap;

	public ReplyBuilder() {
		// The map is static, so only the first constructor call builds it and later instances
		// reuse it.
		initDispatchMap();
		addDispatcher(this);
	}
	
	public ReplyMessage getReplyMessage() {
		return replyMsg;
	}
	
	public void startHandler() {
		super.startHandler();
		replyMsg = new ReplyMessage();
	}
	
	public void endHandler() {
		super.endHandler();
	}

	public void startDispatch(
			String uri, String localName, String qName, Attributes atts)
		throws SAXException
	{
		super.startDispatch(uri, localName, qName, atts);

		println(">>> ReplyBuilder.startDispatch [" + qName + "]");
	}

	public void endDispatch(
			String handlerElementName, Object model)
			throws SAXException
	{
		super.endDispatch(handlerElementName, model);
		println("<<< ReplyBuilder.endDispatch [" + handlerElementName + "]");

		//MessageHeader
		if ("MessageHeader".equals(handlerElementName)) {
			replyMsg.setMessageHeader((MessageHeader)model);
		//ReplyHeader
		} else if ("ReplyHeader".equals(handlerElementName)) {
			replyMsg.setReplyHeader((ReplyHeader)model);
		//Errors
		} else if ("Errors".equals(handlerElementName)) {
			replyMsg.setErrors((Errors)model);
		//Business Object
		} else if (model != null && model instanceof IData) {
			replyMsg.setDataBean((IData)model);
		} else {
			println("+++ endDispatch - unknown content [" + model + "]");
		}
	}

	public void handleStartElement(
			String uri, String localName, String qName, Attributes atts)
		throws SAXException
	{
		//Nothing
	}
	

	public void handleEndElement(String uri, String localName, String qName)
		throws SAXException
	{
		//Nothing
	}

	public Object getContentModel() {
		return replyMsg;
	}

	public HashMap getDispatchMap() {
		return dispatchMap;
	}

	/**
	 * Synchronized and null-checked so that concurrent first constructions build the map only
	 * once.
	 */
	private static synchronized void initDispatchMap() {
		if (dispatchMap == null) {
			dispatchMap = new HashMap();
			DispatchConfig dc;
			dc = new DispatchConfig(
				"MessageHeader",
				getMappedClass("com.selnolia.msgService.MessageHeaderBuilder"));
			dispatchMap.put("MessageHeader", dc);
			
			dc = new DispatchConfig(
				"ReplyHeader",
				getMappedClass("com.selnolia.msgService.ReplyHeaderBuilder"));
			dispatchMap.put("ReplyHeader", dc);

			dc = new DispatchConfig(
				"Errors",
				getMappedClass("com.selnolia.msgService.ErrorsBuilder"));
			dispatchMap.put("Errors", dc);
			
			dc = new DispatchConfig(
				"BusinessObject",
				getMappedClass("com.selnolia.api.dataservices.IXMLBeanBuilder"));
			dispatchMap.put("BusinessObject", dc);
		}
	}

	/**
	 * Resolves the class through OMWrapper; on ObjMgrException it prints the stack trace and
	 * returns null, so the DispatchConfig is still registered, with a null class.
	 */
	private static Class getMappedClass(String className) {
		Class mappedClass = null;
		try {
			mappedClass = OMWrapper.getClass(className);
		}
		catch (ObjMgrException e) {
			e.printStackTrace();
		}
		return mappedClass;
	}
}
