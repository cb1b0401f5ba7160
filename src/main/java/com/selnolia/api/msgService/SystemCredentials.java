package com.selnolia.api.msgService;

/**
 * Plain holder with no validation, so any field may be null.
 */
public class SystemCredentials {
    private String senderID;
    private String senderName;
    private String senderAuthenticator;

    /**
     * Leaves all three fields null until the setters are called.
     */
    public SystemCredentials() { }

    /**
     * Leaves senderName null.
     */
    public SystemCredentials(String senderID, String senderAuthenticator) {
        this.senderID = senderID;
        this.senderAuthenticator = senderAuthenticator;
    }

    public SystemCredentials(String senderID, String senderAuthenticator, String senderName) {
        this.senderID = senderID;
        this.senderAuthenticator = senderAuthenticator;
        this.senderName = senderName;
    }

    public String getSenderID() { return this.senderID; }

    public void setSenderID(String senderID) { this.senderID = senderID; }

    public String getSenderAuthenticator() { return this.senderAuthenticator; }

    public void setSenderAuthenticator(String senderAuthenticator) { this.senderAuthenticator = senderAuthenticator; }

    public String getSenderName() { return this.senderName; }

    public void setSenderName(String senderName) { this. senderName = senderName; }

    /**
        should generate xml from this object e.g.
        <systemCredentials>
            <senderID>SENDER01</senderID>
            <senderAuthenticator>AUTHENTICATOR</senderAuthenticator>
        </systemCredentials>
        Not implemented; always returns null.
    */
    public String toXML() {
        return null;
    }

    /**
        should set attributes from the xml string.
        Not implemented; always returns null.
    */
    public static SystemCredentials fromXML(String xmlString) {
        return null;
    }
}
