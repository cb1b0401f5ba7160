/*
 * Bean for one error entry, written by printXML as an Error element with ErrorCode, ErrorMessage,
 * StackTrace and Description children.
 */
package com.selnolia.api.msgService;

import com.selnolia.api.xml.XMLWriter;

import org.xml.sax.SAXException;

/**
 * One processing error of an error reply.
 */
public class Error {
    /**
     * A boxed Long, so null can mean the code is unset.
     */
    private Long errorCode;
    private String errorMessage;
    private String stackTrace;
    private String description;

    public Long getErrorCode() { return errorCode; }

    public void setErrorCode(Long errorCode) { this.errorCode = errorCode; }

    public String getErrorMessage() { return errorMessage; }

    public void setErrorMessage(String errorMessage) { this.errorMessage = errorMessage; }

    public String getStackTrace() { return stackTrace; }

    public void setStackTrace(String stackTrace) { this.stackTrace = stackTrace; }

    public String getDescription() { return description; }

    public void setDescription(String description) { this.description = description; }

    public void printXML(XMLWriter xw) throws SAXException {
        xw.startElement("Error");
        // A null field passes null content; DataWriter leaves such an element out, so unset fields
        // do not appear in its output.
        xw.dataElement("ErrorCode", (errorCode == null) ? null : errorCode.toString());
        xw.dataElement("ErrorMessage", getErrorMessage());
        xw.dataElement("StackTrace", getStackTrace());
        xw.dataElement("Description", getDescription());
        xw.endElement("Error");
    }
}
