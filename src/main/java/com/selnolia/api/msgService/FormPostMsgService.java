package com.selnolia.api.msgService;

/**
 * Message service that posts the request as one field of a url-encoded form.
 */
public interface FormPostMsgService extends MsgService {
    /**
     * Sets the name of the form field that carries the request message.
     */
    public void setParamNameForData(String paramName) throws MsgServiceException;
}
