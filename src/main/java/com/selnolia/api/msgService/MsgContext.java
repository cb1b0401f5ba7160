/*
 * Mutable holder of the settings for sending one message: its type and categories, end point URL,
 * content type and encoding, timeout, queue, remote credentials, locale, two mode flags and free
 * attributes. The caller fills it in and passes it with the request bean to the message service,
 * as Example.main does with type and URL. clone gives the copy its own attribute map, so
 * attributes set on one context don't show up in the other.
 */
package com.selnolia.api.msgService;

import java.util.HashMap;
import java.util.Map;

/**
 * Message context: the meta data, end point and attributes of one message.
 */
public class MsgContext implements Cloneable {
    private String messageType;
    private String messageCategory;
    private String sourceMsgCategory;
    private String msgURL;
    private String contentType;
    /**
     * UTF-8 unless setEncoding replaces it; every other string field starts as null.
     */
    private String encoding = "UTF-8";
    /** Milliseconds; 0 means none. */
    private int timeout;
    private String queueName;
    private String remoteUserName;
    private String remotePassword;
    private String locale;
    /**
     * The sync and async flags are independent, and nothing here stops both from being true or
     * both false.
     */
    private boolean syncMode;
    private boolean asyncMode;
    /**
     * Raw map that setAttribute fills with string values; setting an existing name replaces its
     * value.
     */
    private HashMap attributes = new HashMap();

    public MsgContext() {
    }

    public String getMessageType() { return messageType; }

    public void setMessageType(String messageType) { this.messageType = messageType; }

    public String getMessageCategory() { return messageCategory; }

    public void setMessageCategory(String messageCategory) { this.messageCategory = messageCategory; }

    public String getSourceMsgCategory() { return sourceMsgCategory; }

    public void setSourceMsgCategory(String sourceMsgCategory) { this.sourceMsgCategory = sourceMsgCategory; }

    public String getMsgURL() { return msgURL; }

    public void setMsgURL(String msgURL) { this.msgURL = msgURL; }

    public String getContentType() { return contentType; }

    public void setContentType(String contentType) { this.contentType = contentType; }

    public String getEncoding() { return encoding; }

    public void setEncoding(String encoding) { this.encoding = encoding; }

    public int getTimeout() { return timeout; }

    public void setTimeout(int timeout) { this.timeout = timeout; }

    public String getQueueName() { return queueName; }

    public void setQueueName(String queueName) { this.queueName = queueName; }

    public String getRemoteUserName() { return remoteUserName; }

    public void setRemoteUserName(String remoteUserName) { this.remoteUserName = remoteUserName; }

    public String getRemotePassword() { return remotePassword; }

    public void setRemotePassword(String remotePassword) { this.remotePassword = remotePassword; }

    public String getLocale() { return locale; }

    public void setLocale(String locale) { this.locale = locale; }

    public boolean IsSyncMode() { return syncMode; }

    public void setSyncMode(boolean syncMode) { this.syncMode = syncMode; }

    public boolean IsAsyncMode() { return asyncMode; }

    public void setAsyncMode(boolean asyncMode) { this.asyncMode = asyncMode; }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    /**
     * Returns the context's own attribute map.
     */
    public Map getAttributes() {
        // Puts or removes made through the returned map change this context.
        return attributes;
    }

    /**
     * The clone gets a copy of the attribute map.
     */
    public Object clone() throws CloneNotSupportedException {
        MsgContext c = (MsgContext) super.clone();
        // super.clone alone would leave the original and the copy sharing one HashMap.
        c.attributes = (HashMap) attributes.clone();
        return c;
    }
}
