package com.selnolia.api.msgService;

import com.selnolia.api.xml.XMLUtils;
import com.selnolia.api.xml.XMLWriter;

import java.io.StringReader;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Message reply header bean
 * Carries the reply status code, an optional textual description of a
 * processing failure, an informational message for the user and the
 * identifier of the request being replied to.
 */
public class ReplyHeader {

    /**
     * Reply status code number.
     */
    private Long replyStatusCode;

    /**
     * Complete and consistent message error textual description
     */
    private String replyStatusMessage;

    /** Information for a person */
    private String userInfoMessage;

    /** Identifier returned for the original request for a reply message */
    private String inResponseToID;

    /** Reply header XML element. */
    public static final String REPLY_HEADER = "ReplyHeader";

    /** Reply status code XML element */
    public static final String REPLY_STATUS_CODE = "ReplyStatusCode";

    /** Reply status message XML element */
    public static final String REPLY_STATUS_MESSAGE = "ReplyStatusMessage";

    /** User message XML element */
    public static final String USER_INFO_MESSAGE = "UserInfoMessage";

    /** In response to XML element  */
    public static final String IN_RESPONSE_TO_ID = "InResponseToID";

    /**
     *  Default Constructor
     */
    public ReplyHeader() {
    }

    /**
     * Constructor with values
     * @param replyStatusCode reply status code.
     */
    public ReplyHeader(Long replyStatusCode) {
        // Fields not passed stay null; the status code is a boxed Long, so null means unset rather
        // than zero.
        this.replyStatusCode = replyStatusCode;
    }

    /**
     * Constructor with values
     * @param replyStatusCode reply status code.
     * @param inResponseToID Identifier returned for the original request for a reply message
     */
    public ReplyHeader(Long replyStatusCode, String inResponseToID) {
        // Status message and user info message stay null with this constructor.
        this.replyStatusCode = replyStatusCode;
        this.inResponseToID = inResponseToID;
    }

    /**
     * Constructor with values
     * @param replyStatusCode reply status code.
     * @param replyStatusMessage Complete and consistent message error textual description
     * @param userInfoMessage Information for a person
     * @param inResponseToID Identifier returned for the original request for a reply message
     */
    public ReplyHeader(Long replyStatusCode, String replyStatusMessage,
                       String userInfoMessage, String inResponseToID) {
        this.replyStatusCode = replyStatusCode;
        this.replyStatusMessage = replyStatusMessage;
        this.userInfoMessage = userInfoMessage;
        this.inResponseToID = inResponseToID;
    }

    /**
     * Return reply status code.
     * @return Reply status code.
     */
    public Long getReplyStatusCode() {
        return replyStatusCode;
    }

    /**
     * Set reply status code.
     * @param replyStatusCode Reply status code.
     */
    public void setReplyStatusCode(Long replyStatusCode) {
        this.replyStatusCode = replyStatusCode;
    }

    //  Convenience method
    public void setReplyStatusCode(String replyStatusCode) {
        // Parses with Long.valueOf(String): "200" becomes 200, while "", " 200" or "abc" throw
        // NumberFormatException and leave the previous code in place. Null clears the code.
        if(replyStatusCode != null) {
          this.replyStatusCode = Long.valueOf(replyStatusCode);
        } else {
          this.replyStatusCode = null;
        }
    }

    /**
     * Return complete and consistent message error textual description.
     * @return Complete and consistent message error textual description.
     */
    public String getReplyStatusMessage() {
        return replyStatusMessage;
    }

    /**
     * Set complete and consistent message error textual description.
     * @param replyStatusMessage Complete and consistent message error textual description.
     */
    public void setReplyStatusMessage(String replyStatusMessage) {
        this.replyStatusMessage = replyStatusMessage;
    }

    /**
     * Return information for a person.
     * @return Information for a person.
     */
    public String getUserInfoMessage() {
        return userInfoMessage;
    }

    /**
     * Set information for a person.
     * @param userInfoMessage Information for a person.
     */
    public void setUserInfoMessage(String userInfoMessage) {
        this.userInfoMessage = userInfoMessage;
    }

    /**
     * Return identifier returned for the original request for a reply message.
     * @return Identifier returned for the original request for a reply message.
     */
    public String getInResponseToID() {
        return inResponseToID;
    }

    /**
     * Set identifier returned for the original request for a reply message.
     * @param inResponseToID Identifier returned for the original request for a reply message.
     */
    public void setInResponseToID(String inResponseToID) {
        this.inResponseToID = inResponseToID;
    }

    /**
     * Returns header XML string.
     * @return Header XML string.
     */
    public String toXML() {
        // Same element order as printXML: status code, status message, user info message,
        // in-response-to ID. Tabs indent the header once and its children twice. A code of 200
        // gives "\t\t<ReplyStatusCode>200</ReplyStatusCode>\n".
        StringBuffer sb = new StringBuffer();
        sb.append("\t<").append(REPLY_HEADER).append(">\n");
        sb.append("\t\t<").append(REPLY_STATUS_CODE).append(">").
                append(XMLUtils.escape(getReplyStatusCode())).
                append("</").append(REPLY_STATUS_CODE).append(">\n");
        sb.append("\t\t<").append(REPLY_STATUS_MESSAGE).append(">").
                append(XMLUtils.escape(getReplyStatusMessage())).
                append("</").append(REPLY_STATUS_MESSAGE).append(">\n");
        sb.append("\t\t<").append(USER_INFO_MESSAGE).append(">").
                append(XMLUtils.escape(getUserInfoMessage())).
                append("</").append(USER_INFO_MESSAGE).append(">\n");
        sb.append("\t\t<").append(IN_RESPONSE_TO_ID).append(">").
                append(XMLUtils.escape(getInResponseToID())).
                append("</").append(IN_RESPONSE_TO_ID).append(">\n");
        sb.append("\t</").append(REPLY_HEADER).append(">\n");
        return sb.toString();
    }

    /**
     * Prints this object as an XML into a XMLWriter.
     * @param xw an XMLWriter.
     * @throws SAXException
     */
    public void printXML(XMLWriter xw) throws SAXException {
        xw.startElement(REPLY_HEADER);
        // Reply Status Code
        String statusCode = null;
        // The Long is turned into its decimal string only when set; an unset code is handed to the
        // writer as null.
        if(getReplyStatusCode() != null) {
          statusCode = getReplyStatusCode().toString();
        }
        xw.dataElement(REPLY_STATUS_CODE, statusCode);
        // Reply Status Message
        xw.dataElement(REPLY_STATUS_MESSAGE, getReplyStatusMessage());
        // User info message
        xw.dataElement(USER_INFO_MESSAGE, getUserInfoMessage());
        // In response to ID
        xw.dataElement(IN_RESPONSE_TO_ID, getInResponseToID());
        xw.endElement(REPLY_HEADER);
    }

    /**
     * Reads a reply header from its XML, as toXML and printXML write it.
     * @param s The XML <code>String</code>
     * @return the reply header, or null if the XML can't be parsed.
     */
    public static ReplyHeader fromXML(String s) {
        return (ReplyHeader) XMLMarshallingHelper.parse(new InputSource(new StringReader(s)),
                MsgBuilderFactory.getReplyHeaderBuilder());
    }
}
