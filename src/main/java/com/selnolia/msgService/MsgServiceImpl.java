package com.selnolia.msgService;

import com.selnolia.api.converter.Converter;
import com.selnolia.api.converter.ConverterException;
import com.selnolia.api.converter.ConverterFactory;
import com.selnolia.api.dataservices.IData;
import com.selnolia.api.msgService.IDGenerator;
import com.selnolia.api.msgService.LocalPost;
import com.selnolia.api.msgService.MessageHeader;
import com.selnolia.api.msgService.MsgContext;
import com.selnolia.api.msgService.MsgService;
import com.selnolia.api.msgService.MsgServiceException;
import com.selnolia.api.msgService.RemoteUser;
import com.selnolia.api.msgService.ReplyMessage;
import com.selnolia.api.msgService.RequestMessage;
import com.selnolia.api.msgService.XMLMarshallingHelper;
import com.selnolia.api.objmgr.OMWrapper;
import com.selnolia.api.objmgr.ObjMgrException;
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

/**
 * Sends a request to the message consumer at the context's URL. On the way out it converts from
 * the native message category to the context's target category, and on the way back it converts
 * the reply back again.
 */
public class MsgServiceImpl implements MsgService {
  private static final Logger log = LogManager.getLogger(MsgServiceImpl.class);
  /**
   * This is a separate logger, so the BEGIN/END millisecond timestamps can be switched on without
   * debug output. Each isInfoEnabled guard skips building the string when it is off.
   */
  private static final Logger _timerLog = LogManager.getLogger("com.selnolia.msgService.timer.MsgServiceImpl");

  private static final String DEFAULT_CONTENT_TYPE = "application/x-icc-xml";
  
  protected static final String DEFAULT_MESSAGE_CATEGORY = "Native";
  protected static final String LEGACY_DEFAULT_MESSAGE_CATEGORY = "Selnolia_4.0";
  
  protected static IDGenerator idGen = null;
  
  public MsgServiceImpl() {
  }
  
  /**
   * Posts an already built document as it is: no header, message ID, remote user or category
   * conversion. The raw reply document is returned.
   */
  public Document service(Document doc, MsgContext msgContext) throws MsgServiceException {
    Document replyDoc = null;
    
    if ( _timerLog.isInfoEnabled() )
      _timerLog.info("<<BEGIN:Post request [messageType=" + msgContext.getMessageType() + "] = " + System.currentTimeMillis());
    
    replyDoc = postRequest(doc, msgContext);
    
    if ( _timerLog.isInfoEnabled() )
        _timerLog.info(">>END: Post request [messageType=" + msgContext.getMessageType() + "] = " + System.currentTimeMillis());    
    
    return replyDoc;
  }
  
  /**
   * Full round trip: build and convert the request, post it, then convert the reply and unwrap its
   * first data bean.
   */
  public IData service(IData reqBean, MsgContext msgContext) throws MsgServiceException {
    // 1. generate request message in the required format
    IData replyBean = null;
      
    if ( _timerLog.isInfoEnabled() )
      _timerLog.info("<<BEGIN:Generate request [messageType=" + msgContext.getMessageType() + "] = " + System.currentTimeMillis());
      
    Document reqDoc = generateRequest(reqBean, msgContext);
      
    if ( _timerLog.isInfoEnabled() )
        _timerLog.info(">>END:Generate request = [messageType=" + msgContext.getMessageType() + "] = " + System.currentTimeMillis());      
    
    // 2. post the request message to target
    Document replyDoc = null;
    
    if ( _timerLog.isInfoEnabled() )
        _timerLog.info("<<BEGIN:Post request [messageType=" + msgContext.getMessageType() + "] = " + System.currentTimeMillis());
      
    replyDoc =  postRequest(reqDoc, msgContext);
    
    if ( _timerLog.isInfoEnabled() )
	    _timerLog.info(">>END: Post request [messageType=" + msgContext.getMessageType() + "] = " + System.currentTimeMillis());      

    // 3. process the reply message
    if ( _timerLog.isInfoEnabled() )
	    _timerLog.info("<<BEGIN:Process response [messageType=" + msgContext.getMessageType() + "] = " + System.currentTimeMillis());
                    
    replyBean = processResponse(replyDoc, msgContext);
    
    if ( _timerLog.isInfoEnabled() )
	    _timerLog.info(">>END: Process response [messageType=" + msgContext.getMessageType() + "] = " + System.currentTimeMillis());          
    return replyBean;
  }
  
  protected Document generateRequest(IData reqBean, MsgContext msgContext) throws MsgServiceException {
    // Create a MessageHeader for the request
    MessageHeader mh = createMessageHeader(msgContext);
    
    // Generate a message id for the request and add it to the header
    mh.setMessageID(getMessageID());

    // create a remote user for the request
    RemoteUser ru = createRemoteUser(msgContext);
    
    // create a RequestMessage object
    RequestMessage rm = new RequestMessage(mh, ru, reqBean);
    
    // convert the message object to a xml document
    Document reqDoc = null;
    try {
      reqDoc = rm.toDOM();
    } catch ( SelnoliaParserException e ) {
      e.printStackTrace();
      throw new MsgServiceException("Error generating request message", e);
    }
    
    // DOMtoString makes a full pass over the document, so it runs only when debug is on.
    if ( log.isDebugEnabled() ) {
      log.debug("Generated Request Message:");
      log.debug(DOMSerializer.DOMtoString(reqDoc, msgContext.getEncoding()));
    }

    // convert the xml document if necessary
    Document convertedReq = null;
    try {
      convertedReq = convertRequest(reqDoc, msgContext);
    } catch (ConverterException e1) {
      e1.printStackTrace();
      throw new MsgServiceException("Error converting the request message", e1);
    }
    
    if ( log.isDebugEnabled() ) {
      log.debug("Generated Request Message after conversion:");
      log.debug(DOMSerializer.DOMtoString(convertedReq, msgContext.getEncoding()));
    }
    
    return convertedReq;
  }
  
  /**
   * Any failure, including serialization, is logged with the URL and rethrown as
   * MsgServiceException.
   */
  protected Document postRequest(Document reqDoc, MsgContext msgContext) throws MsgServiceException {
    // create the local post using the msg url
    Document respDoc = null;
    try {
      LocalPost localPost = new LocalPost(msgContext.getMsgURL());
      int timeout = msgContext.getTimeout();
      // A timeout of 0 leaves LocalPost's own default in place.
      if ( timeout != 0 ) localPost.setRequestTimeout(timeout);
      
      String contentType = msgContext.getContentType();
      String reqStr = DOMSerializer.DOMtoString(reqDoc, msgContext.getEncoding());
      
      // A null or empty content type falls back to the one-argument postString.
      if ( contentType != null && contentType.length() != 0 )
        respDoc = localPost.postString(reqStr, contentType);
      else
        respDoc = localPost.postString(reqStr);
    } catch ( Exception e ) {
      log.error("Posting message to " + msgContext.getMsgURL() + " failed", e);
      throw new MsgServiceException("Error posting the message to the message consumer", e);
    }
    
    if ( log.isDebugEnabled() ) {
      log.debug("Response message received:");
      log.debug(DOMSerializer.DOMtoString(respDoc));
    }
    
    return respDoc;
  }
  
  /**
   * An error reply throws even if it carries beans. With a null or empty bean list the result is
   * null; with several beans, only the first is returned.
   */
  protected IData processResponse(Document replyDoc, MsgContext msgContext) throws MsgServiceException {
    // convert the xml document if necessary
    Document convertedResponse = convertResponse(replyDoc, msgContext);    

    // convert xml to ReplyMessage object
    ReplyMessage rm = XMLMarshallingHelper.convertToReplyMessage(convertedResponse);

    if ( rm.isErrorReply() )
      throw new MsgServiceException("Received Error reply");

    List replyBeans = rm.getDataBeans();
    if ( replyBeans == null || replyBeans.size() < 1 ) return null;

    return (IData)replyBeans.get(0);
  }

  protected MessageHeader createMessageHeader(MsgContext context) {
    return new MessageHeader(context.getMessageType());
  }

  protected RemoteUser createRemoteUser(MsgContext context) {
    RemoteUser ru = new RemoteUser(context.getRemoteUserName(), context.getRemotePassword());
    ru.setUserLocale(context.getLocale());

    return ru;
  }

  /**
   * Converts only when the target is set, is not a native category, and differs from the source.
   * The comparison ignores case and runs after spaces become underscores. Otherwise, or when no
   * outgoing converter is registered, the same document is returned.
   */
  protected Document convertRequest(Document doc, MsgContext context) 
    throws ConverterException, MsgServiceException {
    
    String sourceMsgCategory = MsgServiceUtil.fixMsgCategoryName(context.getSourceMsgCategory());
    String targetMsgCategory = MsgServiceUtil.fixMsgCategoryName(context.getMessageCategory());

    // first ensure that the targetMsgCategory is not null and is not native before doing anything
    if ( targetMsgCategory != null && 
          !isNativeMsgCategory(targetMsgCategory) && 
          !targetMsgCategory.equalsIgnoreCase(sourceMsgCategory) ) {

      // The sourceMsgCategory might not be set if the request is in the native category
      if ( sourceMsgCategory == null )
        sourceMsgCategory = LEGACY_DEFAULT_MESSAGE_CATEGORY;

      // then get the converter
      ConverterFactory cf = ConverterFactory.getConverterFactory();
      if ( log.isDebugEnabled() )
          log.debug("Getting outgoing converter for msgType=" + context.getMessageType() +
                                                  " & MsgCat=" + targetMsgCategory);
      // A request with no source category is treated as coming from the legacy native category.
      Converter converter = cf.getOutgoingConverter(
                                  context.getMessageType(), sourceMsgCategory, targetMsgCategory);
      
      Document convertedDoc = null;
      if ( converter != null ) {
        converter.setSource(doc);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        converter.setTarget(out);
        try {
          converter.convert();
        } catch (ConverterException e) {
          throw new MsgServiceException("Error converting request message", e);
        }

        // The converter writes bytes, so its output is parsed back into a DOM. Output that isn't
        // valid XML fails here as a MsgServiceException.
        ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());

        XMLParser parser = new XMLParser();
        try {
          convertedDoc = parser.parse(in);
        } catch (SelnoliaParserException e2) {
          throw new MsgServiceException("Error creating a valid request message (parse error after conversion)", e2);
        }
      } else {
        convertedDoc = doc;
      }

      return convertedDoc;
    } else {
      return doc;
    }
  }
  
  /**
   * This mirrors convertRequest: the context's target category is the reply's source, and the
   * context's source is the reply's target.
   */
  private Document convertResponse(Document doc, MsgContext context) throws MsgServiceException {

    // Get the source msg category using the target msg category from the MsgContext
    String sourceMsgCategory = MsgServiceUtil.fixMsgCategoryName(context.getMessageCategory());

    // Get the target msg category using the source msg category from the MsgContext
    String targetMsgCategory = MsgServiceUtil.fixMsgCategoryName(context.getSourceMsgCategory());

    // ensure that the source msg category is not null, is not native and differs from the target
    // before doing anything
    if ( sourceMsgCategory != null && 
          !isNativeMsgCategory(sourceMsgCategory) && 
          !sourceMsgCategory.equalsIgnoreCase(targetMsgCategory) ) {

      // We need the response message type to know what kind of conversion we need to do
      String msgType = getResponseMsgType(doc, context);

      // Init the converter factory
      ConverterFactory cf = ConverterFactory.getConverterFactory();
      if ( log.isDebugEnabled() )
          log.debug("Getting incoming converter for msgType=" + msgType + " & MsgCat=" + sourceMsgCategory);

      // Get an incoming converter using the target msg category from the MsgContext
      Converter converter = null;

      try {
        // The converter is chosen by the reply's message type, not the request's. It always
        // targets the legacy native category, whatever source category the context holds.
        converter = cf.getIncomingConverter( 
                                    msgType, sourceMsgCategory, LEGACY_DEFAULT_MESSAGE_CATEGORY);
      } catch (ConverterException e1) {
        e1.printStackTrace();
        throw new MsgServiceException("Can't find converter to convert response message", e1);
      }
      
      Document convertedDoc = null;
      if ( converter != null ) {
        converter.setSource(doc);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        converter.setTarget(out);

        try {
          converter.convert();
        } catch (ConverterException e) {
          throw new MsgServiceException("Error converting reponse message", e);
        }

        ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());

        XMLParser parser = new XMLParser();
        try {
          convertedDoc = parser.parse(in);
        } catch (SelnoliaParserException e2) {
          throw new MsgServiceException("Error creating a valid request message (parse error after conversion)", e2);
        }
        String convertedMsgType = XMLUtils.getValue(convertedDoc, "MessageType");
        if ( log.isDebugEnabled() ) log.debug("Converted Message:" + convertedMsgType);
        if ( log.isDebugEnabled() ) {
          log.debug(DOMSerializer.DOMtoString(convertedDoc));
        }
      }

      return convertedDoc;
    } else {
      return doc;
    }
  }
  
  /*
   * Reads the MessageType from the response document, or derives it from the
   * request message type of the context
   */
  protected String getResponseMsgType(Document doc, MsgContext context) {
    String msgType = XMLUtils.getValue(doc, "MessageType");
    if ( msgType == null ) {
      String contextMsgType = context.getMessageType();

      // A context type without the Request suffix is used unchanged.
      if ( !contextMsgType.endsWith("Request")) 
        return contextMsgType;

      // lastIndexOf replaces only the trailing suffix, so "RequestQuoteRequest" becomes
      // "RequestQuoteResponse".
      return contextMsgType.substring(0, contextMsgType.lastIndexOf("Request")) + "Response";
    } else {
      return msgType;
    }
  }
  
  /**
   * Both "Native" and "Selnolia_4.0" count as native, in any case; null is not native.
   */
  protected boolean isNativeMsgCategory(String msgCategory) {
    // handle the case where somebody sets the msgCategory to native
    if ( msgCategory != null &&
           (DEFAULT_MESSAGE_CATEGORY.equalsIgnoreCase(msgCategory) || 
            LEGACY_DEFAULT_MESSAGE_CATEGORY.equalsIgnoreCase(msgCategory) ) ) {
      return true;
    } else {
      return false;
    }
  }
  
  /**
   * The generator is static and guarded by the class lock, so it is chosen and initialized once
   * and shared by every instance. A mapped IDGenerator from the object manager is preferred.
   * RandomIDGenerator is used when none is mapped or the lookup fails.
   */
  protected static synchronized String getMessageID() {
    if ( idGen == null ) {
      if ( OMWrapper.isObjectMapped(IDGenerator.class)) {
          try {
              idGen = (IDGenerator)OMWrapper.getObject(IDGenerator.class);
          } catch (ObjMgrException ome) {
              idGen = new RandomIDGenerator();
          }
      } else {
          idGen = new RandomIDGenerator();
      }
      // init runs once, before the first ID, whichever generator was chosen.
      idGen.init();
    }

    return idGen.generateID();
  }
}
