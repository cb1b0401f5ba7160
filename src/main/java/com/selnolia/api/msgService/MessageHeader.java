package com.selnolia.api.msgService;

import com.selnolia.api.xml.XMLWriter;

import org.xml.sax.SAXException;

/**
 * Message header bean: the message type, version and ID, the session and the time stamp.
 */
public class MessageHeader {
    private String messageType;
    private String messageVersion;
    private String messageID;
    private String sessionID;
    private String sessionKeepAlive;
    private String messageTimeStamp;

    /** Message header XML element. */
    public static final String MESSAGE_HEADER = "MessageHeader";

    /** Message type XML element. */
    public static final String MESSAGE_TYPE = "MessageType";

    /** Message version XML element. */
    public static final String MESSAGE_VERSION = "MessageVersion";

    /** Message ID XML element. */
    public static final String MESSAGE_ID = "MessageID";

    /** Session ID XML element. */
    public static final String SESSION_ID = "SessionID";

    /** Session keep alive XML element. */
    public static final String SESSION_KEEP_ALIVE = "SessionKeepAlive";

    /** Message time stamp XML element. */
    public static final String MESSAGE_TIME_STAMP = "MessageTimeStamp";

    public MessageHeader() {
    }

    public MessageHeader(String messageType) {
        this.messageType = messageType;
    }

    public String getMessageType() { return messageType; }

    public void setMessageType(String messageType) { this.messageType = messageType; }

    public String getMessageVersion() { return messageVersion; }

    public void setMessageVersion(String messageVersion) { this.messageVersion = messageVersion; }

    public String getMessageID() { return messageID; }

    public void setMessageID(String messageID) { this.messageID = messageID; }

    public String getSessionID() { return sessionID; }

    public void setSessionID(String sessionID) { this.sessionID = sessionID; }

    public String getSessionKeepAlive() { return sessionKeepAlive; }

    public void setSessionKeepAlive(String sessionKeepAlive) { this.sessionKeepAlive = sessionKeepAlive; }

    public String getMessageTimeStamp() { return messageTimeStamp; }

    public void setMessageTimeStamp(String messageTimeStamp) { this.messageTimeStamp = messageTimeStamp; }

    /**
     * Prints this object as an XML into a XMLWriter; unset fields are left out.
     * @param xw an XMLWriter.
     * @throws SAXException
     */
    public void printXML(XMLWriter xw) throws SAXException {
        xw.startElement(MESSAGE_HEADER);
        xw.dataElement(MESSAGE_TYPE, getMessageType());
        xw.dataElement(MESSAGE_VERSION, getMessageVersion());
        xw.dataElement(MESSAGE_ID, getMessageID());
        xw.dataElement(SESSION_ID, getSessionID());
        xw.dataElement(SESSION_KEEP_ALIVE, getSessionKeepAlive());
        xw.dataElement(MESSAGE_TIME_STAMP, getMessageTimeStamp());
        xw.endElement(MESSAGE_HEADER);
    }
}
