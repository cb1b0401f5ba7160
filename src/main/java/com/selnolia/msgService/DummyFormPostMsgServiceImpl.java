/*
 * Builds the request document just as the form-post service does but never sends it. The generated
 * XML is written only to the debug log, serialized with the context's encoding, and the caller
 * always gets null back.
 */
package com.selnolia.msgService;

import com.selnolia.api.dataservices.IData;
import com.selnolia.api.msgService.MsgContext;
import com.selnolia.api.msgService.MsgServiceException;
import com.selnolia.api.xml.DOMSerializer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;

/**
 * Dummy implementation of FormPostMsgServiceImpl class which generates the
 * request but does not post the message.
 */
public class DummyFormPostMsgServiceImpl extends FormPostMsgServiceImpl {

  private static final Logger log = LogManager.getLogger("SYNC."
      + DummyFormPostMsgServiceImpl.class);

  public DummyFormPostMsgServiceImpl() {

  }

  public IData service(IData reqBean, MsgContext msgContext)
      throws MsgServiceException {
    Document reqDoc = generateRequest(reqBean, msgContext);
    if (log.isDebugEnabled()) {
      log.debug("Generated Request Document:");
      log.debug(DOMSerializer.DOMtoString(reqDoc, msgContext.getEncoding()));
    }
    // Nothing is posted, so no reply exists; callers of this class must accept a null result.
    return null;
  }
}
