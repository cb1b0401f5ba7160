/*
 * Sends a data bean as a SOAP request and returns the data bean from the reply. service runs three
 * steps in order: it builds a request body and a separate header document, posts both to the
 * context's URL, then converts and unmarshals the response. Both the body and the header go
 * through generateRequest, which wraps the bean with a message header and remote user, serializes
 * it to DOM and may convert it to the target message category. The response is converted back
 * before it is parsed into a ReplyMessage, and the Native and Selnolia_4.0 categories need no
 * conversion.
 */
package com.selnolia.msgService;

import com.selnolia.api.converter.Converter;
import com.selnolia.api.converter.ConverterException;
import com.selnolia.api.converter.ConverterFactory;
import com.selnolia.api.dataservices.IData;
import com.selnolia.api.msgService.MessageHeader;
import com.selnolia.api.msgService.MsgContext;
import com.selnolia.api.msgService.MsgService;
import com.selnolia.api.msgService.MsgServiceException;
import com.selnolia.api.msgService.RemoteUser;
import com.selnolia.api.msgService.ReplyMessage;
import com.selnolia.api.msgService.RequestMessage;
import com.selnolia.api.msgService.SoapLocalPost;
import com.selnolia.api.msgService.SoapObject;
import com.selnolia.api.msgService.XMLMarshallingHelper;
import com.selnolia.api.xml.SelnoliaParserException;
import com.selnolia.api.xml.DOMSerializer;
import com.selnolia.api.xml.XMLParser;
import com.selnolia.api.xml.XMLUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;

public class SoapMsgServiceImpl implements MsgService {
	private static final Logger log = LogManager.getLogger(SoapMsgServiceImpl.class);

	private static final String DEFAULT_CONTENT_TYPE = "text/xml";
	private static final String DEFAULT_MESSAGE_CATEGORY = "Native";
	private static final String LEGACY_DEFAULT_MESSAGE_CATEGORY = "Selnolia_4.0";
	private static final String SOAP_HEADER_SUFFIX="Header";

	public IData service(IData reqBean, MsgContext msgContext)
					throws MsgServiceException {
		SoapObject soapReq = generateSoapRequest(reqBean, msgContext);
		SoapObject soapResp = postRequest(soapReq, msgContext);
		IData replyBean = processResponse(soapResp, msgContext);
		return replyBean;
	}

	/**
	 * The DOM overload is not supported and always throws.
	 */
	public org.w3c.dom.Document service(org.w3c.dom.Document doc,
					MsgContext msgContext)
					throws MsgServiceException {
		throw new MsgServiceException("Operation not supported");
	}

	protected SoapObject generateSoapRequest(IData reqBean, MsgContext msgContext)
					throws MsgServiceException {
		Document reqDoc = generateRequest(reqBean, msgContext);
		// The header is generated from the same bean, so the bean is serialized twice, once per
		// document.
		Document hdrDoc = generateHeader(reqBean, msgContext);
		SoapObject soapReq = new SoapObject(hdrDoc, reqDoc);
		return soapReq;
	}

	protected Document generateRequest(IData reqBean, MsgContext msgContext)
					throws MsgServiceException {
		MessageHeader mh = createMessageHeader(msgContext);
		RemoteUser ru = createRemoteUser(msgContext);
		RequestMessage rm = new RequestMessage(mh, ru, reqBean);
		
		Document reqDoc = null;
		try {
			reqDoc = rm.toDOM();
		} catch (SelnoliaParserException e) {
			// A failed DOM build or conversion is printed and rethrown as MsgServiceException
			// naming the message type.
			e.printStackTrace();
			throw new MsgServiceException("Error generating request message["+ msgContext.getMessageType()+ "]", e);
		}
		
		if (log.isDebugEnabled()) {
			log.debug("Generated Request Message [" + msgContext.getMessageType() + "]:");
			log.debug(DOMSerializer.DOMtoString(reqDoc, msgContext.getEncoding()));
		}

		Document convertedReq = null;
		try {
			// The converted document may be the same object as reqDoc when conversion is skipped.
			convertedReq = convertRequest(reqDoc, msgContext);
		} catch (ConverterException e1) {
			e1.printStackTrace();
			throw new MsgServiceException("Error converting the request message [" + msgContext.getMessageType() + "]", e1);
		}

		if (log.isDebugEnabled()) {
			log.debug("Generated Request Message after conversion [" + msgContext.getMessageType() + ":");
			log.debug(DOMSerializer.DOMtoString(convertedReq, msgContext.getEncoding()));
		}
		return convertedReq;
	}
	
	protected Document generateHeader(IData reqBean, MsgContext msgContext)
					throws MsgServiceException {
		MsgContext hdrMsgContext = null;
		try {
			// The context is cloned so that changing the message type for the header leaves the
			// caller's context untouched; for message type OrderRequest the header is built as
			// OrderRequestHeader.
			hdrMsgContext = (MsgContext) msgContext.clone();
		} catch (CloneNotSupportedException cnse) {
			throw new MsgServiceException("Error cloning the MsgContext",cnse);
		}
		hdrMsgContext.setMessageType(getSoapHeaderMsgType(msgContext.getMessageType()));
		// Reuses the full body path, including category conversion, with the suffixed message
		// type.
		Document headerDoc = generateRequest(reqBean, hdrMsgContext);
		return headerDoc;
	}

	protected SoapObject postRequest(SoapObject soapReq, MsgContext msgContext)
					throws MsgServiceException {
		SoapObject soapResp = null;
		try {
			// Any exception raised while constructing the poster or posting, checked or not, is
			// wrapped in MsgServiceException.
			SoapLocalPost iccPost = new SoapLocalPost(msgContext.getMsgURL(),null);
			soapResp = iccPost.postSoapObject(soapReq);
		} catch(Exception e) {
			e.printStackTrace();
			throw new MsgServiceException("Error posting SOAP message", e);
		}
		return soapResp;
	}

	protected IData processResponse(SoapObject soapResp, MsgContext msgContext)
					throws MsgServiceException {
		Document replyDoc = soapResp.getBodyPart();
		if (log.isDebugEnabled()) log.debug("Body part of soap response:\n"+DOMSerializer.DOMtoString(replyDoc, msgContext.getEncoding()));
		// May return the body document unchanged when no conversion applies.
		Document convertedResponse = convertResponse(replyDoc, msgContext);
		if (log.isDebugEnabled()) log.debug("Converted Response:\n"+DOMSerializer.DOMtoString(convertedResponse));
		// Create ReplyMessage
		ReplyMessage rm = XMLMarshallingHelper.convertToReplyMessage(convertedResponse);
		if (log.isDebugEnabled()) log.debug("ReplyMessage:\n"+rm.toXML());
		
		// Get IData and return
		if (rm.isErrorReply()) {
			throw new MsgServiceException("Received Error reply");
		}

		List replyBeans = rm.getDataBeans();
		// Only the first data bean is returned; extra beans are dropped, and null is returned when
		// there are none.
		if (replyBeans != null && replyBeans.size() >= 1) {
			return (IData)replyBeans.get(0);
		}

		return null;
	}

	protected MessageHeader createMessageHeader(MsgContext context) {
		// The body and header documents differ by the message type placed here, which also selects
		// the converter.
		return new MessageHeader(context.getMessageType());
	}

	protected RemoteUser createRemoteUser(MsgContext context) {
		RemoteUser ru = new RemoteUser(context.getRemoteUserName(),context.getRemotePassword());
		ru.setUserLocale(context.getLocale());
		return ru;
	}

	/**
	 * Conversion is skipped, and the document is returned as it is, in three cases: the target
	 * category is missing, it is native ("Native" or "Selnolia_4.0", ignoring case), or it equals
	 * the source category. The document also passes through unchanged when no converter is found.
	 */
	protected Document convertRequest(Document doc, MsgContext context)
					throws ConverterException, MsgServiceException {
		// Category names are normalised by MsgServiceUtil before comparison; equalsIgnoreCase
		// against a null source is false, so a null source never causes the skip.
		String sourceMsgCategory = MsgServiceUtil.fixMsgCategoryName(context.getSourceMsgCategory());
		String targetMsgCategory = MsgServiceUtil.fixMsgCategoryName(context.getMessageCategory());
		
		// If the target message category is not supported, then skip the
		// conversion process
		if (targetMsgCategory == null || 
						isNativeMsgCategory(targetMsgCategory) || 
						targetMsgCategory.equalsIgnoreCase(sourceMsgCategory)) {
			return doc;
		}

		// The default is applied only after the skip test, so a null source with a non-native
		// target converts from Selnolia_4.0.
		if (sourceMsgCategory == null) {
			sourceMsgCategory = LEGACY_DEFAULT_MESSAGE_CATEGORY;
		}
		
		ConverterFactory cf = ConverterFactory.getConverterFactory();
				if (log.isDebugEnabled()) log.debug("Getting outgoing converter for msgType=" +
							context.getMessageType() + " & MsgCat=" + targetMsgCategory);
		Converter converter = cf.getOutgoingConverter(context.getMessageType(),
						sourceMsgCategory,
						targetMsgCategory);
		Document convertedDoc = null;
		// The converter writes into a freshly created empty document rather than into reqDoc.
		if (converter != null)	{
			converter.setSource(doc);
			XMLParser parser = new XMLParser();
			try {
				convertedDoc = parser.newDocument();
			} catch (SelnoliaParserException e) {
				e.printStackTrace();
				throw new MsgServiceException("Error creating new document",e);
			}
			converter.setTarget(convertedDoc);
			converter.convert();
		} else {
			convertedDoc = doc;
		}
		return convertedDoc;
	}

	/**
	 * Mirrors convertRequest with the categories swapped, so the context's target category is the
	 * response's source. The incoming converter always targets Selnolia_4.0, whatever the
	 * context's source category, and writes to a byte stream that is parsed back into a new
	 * document.
	 */
	private Document convertResponse(Document doc, MsgContext context)
					throws MsgServiceException {
	// set the source message category to the target and the target to the source 
		String sourceMsgCategory = MsgServiceUtil.fixMsgCategoryName(context.getMessageCategory());
		String targetMsgCategory = MsgServiceUtil.fixMsgCategoryName(context.getSourceMsgCategory());
		// If the source message category is not supported, then skip the
		// conversion process
		if (sourceMsgCategory == null ||
						isNativeMsgCategory(sourceMsgCategory) ||
						sourceMsgCategory.equalsIgnoreCase(targetMsgCategory)) {
			return doc;
		}

		// The converter is chosen by the reply type derived from the request type, not by anything
		// read from doc.
		String msgType = getResponseMsgType(doc, context);

		ConverterFactory cf = ConverterFactory.getConverterFactory();
				if (log.isDebugEnabled()) log.debug("Getting incoming converter for msgType=" + msgType +
							" & MsgCat=" + sourceMsgCategory);
		Converter converter = null;
		try {
			converter = cf.getIncomingConverter(msgType,	sourceMsgCategory, LEGACY_DEFAULT_MESSAGE_CATEGORY);
		} catch (ConverterException e1) {
			e1.printStackTrace();
			throw new MsgServiceException("Can't convert response message",e1);
		}
		Document convertedDoc = null;
		if (converter != null)	{
			converter.setSource(doc);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			converter.setTarget(out);

			try	{
				converter.convert();
			}	catch (ConverterException e)	{
				e.printStackTrace();
				throw new MsgServiceException("Error converting reponse message",e);
			}

			ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
			XMLParser parser = new XMLParser();
			try {
				convertedDoc = parser.parse(in);
			} catch (SelnoliaParserException e) {
				// The raw converter output is logged at info before rethrowing, so the unparsable
				// text can be inspected.
				log.info("Raw converted response:\n"+out.toString());
				e.printStackTrace();
				throw new MsgServiceException("Error converting reponse message",e);
			}
			// Read only for the debug log below.
			String convertedMsgType = XMLUtils.getValue(convertedDoc, "MessageType");
					if (log.isDebugEnabled())	log.debug("Converted Message:" + convertedMsgType);
					if (log.isDebugEnabled())	log.debug(DOMSerializer.DOMtoString(convertedDoc));
		}
		return convertedDoc;
	}

	/**
	 * Requires a non-null message type. A trailing Request is replaced by Reply, cutting at its
	 * last occurrence: OrderRequest becomes OrderReply, while RequestStatus, which does not end in
	 * Request, is returned unchanged.
	 */
	protected String getResponseMsgType(Document doc, MsgContext context) {
		// Fix the message type of the response
		// by replacing the Request with the Reply at the end
		String msgType = null;
		String contextMsgType = context.getMessageType();
		if (contextMsgType.endsWith("Request")) {
			msgType = contextMsgType.substring(0, contextMsgType.lastIndexOf("Request")) +	"Reply";
		} else
			msgType = contextMsgType;

		return msgType;
	}

	/**
	 * The comparison ignores case, so "native" and "SELNOLIA_4.0" both count as native.
	 */
	protected boolean isNativeMsgCategory(String msgCategory) {
		// A null category matches neither constant and so is not native.
		if (DEFAULT_MESSAGE_CATEGORY.equalsIgnoreCase(msgCategory) ||
						LEGACY_DEFAULT_MESSAGE_CATEGORY.equalsIgnoreCase(msgCategory)) {
			return true;
		}
		return false;
	}

	protected String getSoapHeaderMsgType(String msgType) {
		// Appends Header, turning OrderRequest into OrderRequestHeader.
		return msgType + SOAP_HEADER_SUFFIX;
	}
}
