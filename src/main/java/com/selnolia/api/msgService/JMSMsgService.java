package com.selnolia.api.msgService;

/**
 * Message service that sends the request to a JMS queue.
 */
public interface JMSMsgService extends MsgService {
    /**
     * @param icf JNDI initial context factory class name.
     * @param qcf JNDI name of the queue connection factory.
     * @param url JNDI provider URL.
     */
    public void configureJMS(String icf, String qcf, String url) throws MsgServiceException;
}
