/*
 * Sends a request document as an HTTP form post and returns the reply as a DOM document.
 * postRequest serializes the request and stores it as a context attribute under the configured
 * parameter name. generatePostString then URL-encodes every context attribute into one body, and
 * LocalPost sends it to the context's URL. setParamNameForData must be called before posting so
 * the XML lands under a known field name. Any failure during the post is wrapped in a
 * MsgServiceException that names the URL.
 */
package com.selnolia.msgService;

import com.selnolia.api.msgService.FormPostMsgService;
import com.selnolia.api.msgService.LocalPost;
import com.selnolia.api.msgService.MsgContext;
import com.selnolia.api.msgService.MsgServiceException;
import com.selnolia.api.xml.DOMSerializer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;

/**
 * Implementation of FormPostMsgService interface. Sends message using HTTP
 * Post. Parses response messages.
 */
public class FormPostMsgServiceImpl extends MsgServiceImpl implements
    FormPostMsgService {

  private static final Logger log = LogManager
      .getLogger(FormPostMsgServiceImpl.class);
  /**
   * Form field name for the serialized request; it stays null until setParamNameForData is called.
   */
  private String dataParamName = null;

  public FormPostMsgServiceImpl() {
    super();
  }

  protected Document postRequest(Document reqDoc, MsgContext msgContext)
      throws MsgServiceException {

    Document respDoc = null;

    try {
      LocalPost localPost = new LocalPost(msgContext.getMsgURL());
      int timeout = msgContext.getTimeout();
      // A zero timeout leaves LocalPost's own setting unchanged.
      if (timeout != 0) {
        localPost.setRequestTimeout(timeout);
      }
      String contentType = msgContext.getContentType();
      String dataContents = DOMSerializer.DOMtoString(reqDoc, msgContext
          .getEncoding());
      // Storing the XML as an attribute makes it one of the form fields that generatePostString
      // emits.
      msgContext.setAttribute(dataParamName, dataContents);
      String reqStr = generatePostString(msgContext);

      // A null or empty content type falls back to the one-argument postString.
      if ((contentType != null) && (contentType.length() != 0)) {
        respDoc = localPost.postString(reqStr, contentType);
      } else {
        respDoc = localPost.postString(reqStr);
      }
    } catch (Exception e) {
      throw new MsgServiceException("Error posting the message to "
          + msgContext.getMsgURL(), e);
    }

    if (log.isDebugEnabled()) {
      log.debug("Response message received:");
      log.debug(DOMSerializer.DOMtoString(respDoc));
    }
    return respDoc;
  }

  /**
   * Constructs the URL-encoded post string from the context attributes.
   */
  private String generatePostString(MsgContext msgContext) throws IOException {
    StringBuffer postData = new StringBuffer();
    Map attrMap = msgContext.getAttributes();
    String encoding = msgContext.getEncoding();
    Set entrySet = attrMap.entrySet();

    Iterator iterator = entrySet.iterator();
    // Index starts at -1, so the first pass makes it 0 and adds no separator. Attributes a=1 and
    // b="x y" give "a=1&b=x+y", in the map's iteration order.
    for (int index = -1; iterator.hasNext();) {
      if (++index > 0)
        postData.append("&");
      Map.Entry entry = (Map.Entry) iterator.next();
      String key = (String) entry.getKey();
      // Keys and values must be Strings; any other type throws ClassCastException, which
      // postRequest wraps.
      String val = (String) entry.getValue();
      addParameter(key, val, encoding, postData);
    }
    return postData.toString();
  }

  /**
   * Only the value is URL-encoded; the key is appended as given. An unknown encoding name throws
   * UnsupportedEncodingException.
   */
  public static void addParameter(String key, String value, String encoding,
      StringBuffer postData) throws UnsupportedEncodingException {
    postData.append(key);
    postData.append("=");
    postData.append(URLEncoder.encode(value, encoding));
  }

  public void setParamNameForData(String paramName) throws MsgServiceException {
    dataParamName = paramName;
  }

}
