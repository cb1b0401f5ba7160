/*
 * Assembles a RequestMessage from a SAX parse, dispatching the MessageHeader, RemoteUser and
 * BusinessObject sections to separate builders through a static, once-built map and storing each
 * returned model on the message. The RemoteUser section supplies a locale that is kept in a field
 * and passed as a parameter to the dispatcher of any later business object. The locale therefore
 * reaches that dispatcher only if RemoteUser ends before the business object begins. startHandler
 * creates the message, and a main method parses a file named on the command line and prints the
 * result as XML.
 */
package com.selnolia.msgService;

import com.selnolia.api.dataservices.IData;
import com.selnolia.api.msgService.MessageHeader;
import com.selnolia.api.msgService.RemoteUser;
import com.selnolia.api.msgService.RequestMessage;
import com.selnolia.api.objmgr.OMWrapper;
import com.selnolia.api.objmgr.ObjMgrException;
import com.selnolia.api.xml.DispatchConfig;
import com.selnolia.api.xml.SAXDispatchHandler;
import com.selnolia.api.xml.SAXParser;

import java.io.FileInputStream;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class RequestBuilder extends SAXDispatchHandler {
	private RequestMessage reqMsg;
	
	private static HashMap dispatchMap;

	/**
	 * Parameter key under which the locale is handed to the business object builder.
	 */
	public static final String LOCALE = "Locale";

	/**
	 * Stays null until a RemoteUser section ends, and is not cleared by startHandler between
	 * parses.
	 */
	private String locale = null;

	public RequestBuilder() {
		initDispatchMap();
		addDispatcher(this);
	}
	
	public RequestMessage getRequestMessage() {
		return reqMsg;
	}
	
	public void startHandler() {
		super.startHandler();
		reqMsg = new RequestMessage();
	}
	
	public void endHandler() {
		super.endHandler();
	}

	public void startDispatch(
			String uri, String localName, String qName, Attributes atts)
		throws SAXException
	{
		super.startDispatch(uri, localName, qName, atts);

		println(">>> RequestBuilder.startDispatch [" + qName + "]");

		// hand the remote user's locale to the business object builder
		if (isThisABusinessObject(uri, localName, qName, atts)) {
			// Called after super.startDispatch, so getCurrentDispatcher refers to whatever
			// dispatcher that call left current; the locale may still be null if no RemoteUser has
			// ended yet.
			getCurrentDispatcher().setParameter(LOCALE, locale);
		}
	}

	public void endDispatch(
			String handlerElementName, Object model)
			throws SAXException
	{
		println("<<< RequestBuilder.endDispatch [" + handlerElementName + "]");

		//MessageHeader
		if ("MessageHeader".equals(handlerElementName)) {
			reqMsg.setMessageHeader((MessageHeader)model);
		//RemoteUser
		} else if ("RemoteUser".equals(handlerElementName)) {
			//prepare for BO 
			locale = ((RemoteUser)model).getUserLocale();
			reqMsg.setRemoteUser((RemoteUser)model);
		//Business Object
		} else {
			// Any IData model is stored whatever its element name; other models, including null,
			// are only logged.
			if (model != null && model instanceof IData) {
				reqMsg.setDataBean((IData)model);
			} else 
				println("+++ endDispatch - unknown content [" + model + "]");
		}
		
		// Unlike ReplyBuilder, the superclass is told last, after the model has been stored.
		super.endDispatch(handlerElementName, model);
	}

	public void handleStartElement(
			String uri, String localName, String qName, Attributes atts)
	{
		//Nothing
	}
	

	public void handleEndElement(String uri, String localName, String qName)
	{
		//Nothing
	}

	public Object getContentModel() {
		return reqMsg;
	}

	public HashMap getDispatchMap() {
		return dispatchMap;
	}

	private static synchronized void initDispatchMap() {
		if (dispatchMap == null) {
			dispatchMap = new HashMap();
			DispatchConfig dc;
			dc = new DispatchConfig(
				"MessageHeader",
				getMappedClass("com.selnolia.msgService.MessageHeaderBuilder"));
			dispatchMap.put("MessageHeader", dc);
			
			dc = new DispatchConfig(
				"RemoteUser",
				getMappedClass("com.selnolia.msgService.RemoteUserBuilder"));
			dispatchMap.put("RemoteUser", dc);

			dc = new DispatchConfig(
				"BusinessObject",
				getMappedClass("com.selnolia.api.dataservices.IXMLBeanBuilder"));
			dispatchMap.put("BusinessObject", dc);
		}
	}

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

	/**
	 * Command-line entry point where args[0] is the path of a request XML file; the parser and
	 * this builder are wired to each other before parsing, and any exception is printed rather
	 * than rethrown.
	 */
	public static void main(String[] args) {
		try {
			SAXParser saxParser = new SAXParser();
			XMLReader reader = saxParser.getXMLReader();
		
			RequestBuilder rb = new RequestBuilder();
			rb.setParser(reader);
			reader.setContentHandler(rb);

			//test IData
			FileInputStream fis = new FileInputStream(args[0]);
			InputSource is = new InputSource(fis);

			if (is == null) {
				throw new NullPointerException();
			}
			
			try {
				reader.parse(is);
			} finally {
				// Closes the file even when parsing throws.
				fis.close();
			}

			RequestMessage rm = rb.getRequestMessage();

			String s = rm.toXML();
		
			System.out.println(s);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

}
