package com.selnolia.api.msgService;

import com.selnolia.api.dataservices.IData;

import org.w3c.dom.Document;

/**
 * Interface for message service objects.
 */
public interface MsgService {

    /**
     * Executes a message request and returns the reply.
     * Uses an IData XML-based message.
     * @param dataBean data bean object containing the message XML.
     * @param msgContext message context object with all message meta data, message endpoints, etc., specific to the message category.
     * @return Enterprise message XML object.
     * @throws MsgServiceException 
     */
    public IData service(IData dataBean, MsgContext msgContext) throws MsgServiceException;

    /**
     * Executes a message request and returns the reply.
     * Uses an XML Document object.
     * @param msgDoc XML document object containing the message XML.
     * @param msgContext message context object with all message meta data, message endpoints, etc., specific to the message category.
     * @return Enterprise message XML object.
     * @throws MsgServiceException
     */
    public Document service(Document msgDoc, MsgContext msgContext) throws MsgServiceException;
}
