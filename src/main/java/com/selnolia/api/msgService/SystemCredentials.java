/*
 * Holds a sender's ID, authenticator and name, and converts them to and from a small XML element.
 * toXML writes a systemCredentials element with one child per field, and fromXML parses such text
 * back into a new instance. Constructors and setters only store values; no field is checked.
 */
package com.selnolia.api.msgService;

import com.selnolia.api.xml.DataWriter;
import com.selnolia.api.xml.SelnoliaParserException;
import com.selnolia.api.xml.XMLParser;
import com.selnolia.api.xml.XMLUtils;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import org.w3c.dom.Document;

public class SystemCredentials {
    private String senderID;
    private String senderName;
    private String senderAuthenticator;

    /**
     * These tag names are used both when writing and when reading, so changing one changes both
     * directions together.
     */
    public static final String SYSTEM_CREDENTIALS = "systemCredentials";
    public static final String SENDER_ID = "senderID";
    public static final String SENDER_AUTHENTICATOR = "senderAuthenticator";
    public static final String SENDER_NAME = "senderName";

    public SystemCredentials() { }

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
        generates xml from this object e.g.
        <systemCredentials>
            <senderID>SENDER01</senderID>
            <senderAuthenticator>AUTHENTICATOR</senderAuthenticator>
        </systemCredentials>
        with senderName as a third child when it is set; unset fields are left out.
    */
    public String toXML() {
        StringWriter sw = new StringWriter();
        // Any writer failure is printed and swallowed, and the method then returns whatever text
        // reached the StringWriter before the failure.
        try {
            DataWriter dw = new DataWriter(sw);
            // Each nesting level is indented by four spaces in the output.
            dw.setIndentStep(4);
            dw.startElement(SYSTEM_CREDENTIALS);
            dw.dataElement(SENDER_ID, senderID);
            dw.dataElement(SENDER_AUTHENTICATOR, senderAuthenticator);
            dw.dataElement(SENDER_NAME, senderName);
            dw.endElement(SYSTEM_CREDENTIALS);
            dw.endDocument();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sw.toString();
    }

    /**
        reads the credentials from the xml string that toXML writes; null if it can't be parsed.
    */
    public static SystemCredentials fromXML(String xmlString) {
        try {
            // The string is encoded as UTF-8 bytes before parsing. A null argument throws
            // NullPointerException from getBytes, because only parser exceptions are caught.
            Document doc = new XMLParser().parse(
                new ByteArrayInputStream(xmlString.getBytes(StandardCharsets.UTF_8)));
            // Each value is looked up in the parsed document by its element name, and the three
            // values go to the three-argument constructor in ID, authenticator, name order.
            return new SystemCredentials(XMLUtils.getValue(doc, SENDER_ID),
                XMLUtils.getValue(doc, SENDER_AUTHENTICATOR), XMLUtils.getValue(doc, SENDER_NAME));
        } catch (SelnoliaParserException e) {
            e.printStackTrace();
            return null;
        }
    }
}
