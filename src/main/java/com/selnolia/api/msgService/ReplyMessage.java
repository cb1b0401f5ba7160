package com.selnolia.api.msgService;

import com.selnolia.api.dataservices.IData;
import com.selnolia.api.xml.DataWriter;
import com.selnolia.api.xml.XMLParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;

/**
 * Message reply bean.
 * See MessageHeader, ReplyHeader, and IData objects for data values.
 */
public class ReplyMessage {

    /** Enterprise message root XML element */
    public static final String ROOT_ELEMENT = "Selnolia";

    /** Message header object. */
    private MessageHeader messageHeader;

    /** Reply header object. */
    private ReplyHeader replyHeader;

    /** Bean list */
    private ArrayList beanList = new ArrayList();

    /** Protocol errors, if any. */
    private Errors errors = null;

    /** Default constructor. */
    public ReplyMessage() {
    }

    /**
     * Constructor for one data bean reply message.
     * @param messageHeader Message header object.
     * @param replyHeader  Reply header object.
     * @param dataBean Data bean.
     */
    public ReplyMessage(MessageHeader messageHeader, ReplyHeader replyHeader, IData dataBean) {
        // A null data bean is not added, so the list stays empty rather than holding null.
        this.messageHeader = messageHeader;
        this.replyHeader = replyHeader;
        if(dataBean != null) {
          this.beanList.add(dataBean);
        }
    }


    /**
     * Constructor with multiple data beans.
     * @param messageHeader Message header object.
     * @param replyHeader  Reply header object.
     * @param beanList List containing data beans.
     */
    public ReplyMessage(MessageHeader messageHeader, ReplyHeader replyHeader, List beanList) {
        this.messageHeader = messageHeader;
        this.replyHeader = replyHeader;
        // Bean references are copied into this message's own list, so later changes to the
        // caller's list do not affect the message. A null list leaves it empty.
        if(beanList != null) {
          this.beanList.addAll(beanList);
        }
    }

    /**
     * Constructor for message with error.
     * @param messageHeader Message header object.
     * @param replyHeader  Reply header object.
     * @param errors Errors reply object.
     */
    public ReplyMessage(MessageHeader messageHeader, ReplyHeader replyHeader,
                        Errors errors) {
        // Error replies carry no data beans; printXML writes the errors in their place.
        this.messageHeader = messageHeader;
        this.replyHeader = replyHeader;
        this.errors = errors;
    }

    /**  Convenience constructor for a message with an error. */
    public ReplyMessage(MessageHeader messageHeader, ReplyHeader replyHeader,
                        Error error) {
        // Wraps the single error in a new Errors object.
        this.messageHeader = messageHeader;
        this.replyHeader = replyHeader;
        this.errors = new Errors(error);
    }


    /**
     * Returns the message header object
     * @return Message header object.
     */
    public MessageHeader getMessageHeader() {
        return messageHeader;
    }

    /**
     * Sets the message header object
     * @param messageHeader Message header object.
     */
    public void setMessageHeader(MessageHeader messageHeader) {
        this.messageHeader = messageHeader;
    }

    /**
     * Returns the reply header object
     * @return Reply header object.
     */
    public ReplyHeader getReplyHeader() {
        return replyHeader;
    }

    /**
     * Sets the reply header object
     * @param replyHeader Reply header object.
     */
    public void setReplyHeader(ReplyHeader replyHeader) {
        this.replyHeader = replyHeader;
    }

    /**
     * Returns all data beans, if any.
     * @return All reply data beans, possibly empty.
     */
    public List getDataBeans() {
        // Returns the message's own list, so adding or removing through it changes what printXML
        // writes.
        return beanList;
    }

    /**
     * Sets one data bean object.
     * @param dataBean singular data bean object.
     */
    public void setDataBean(IData dataBean) {
        // Appends rather than replaces; a null bean is accepted and skipped when printing.
        this.beanList.add(dataBean);
    }

    /**
     * Sets multiple data beans from a List.
     * @param beanList a List of beans.
     */
    public void setDataBeans(List beanList) {
        // Appends to the existing beans; a null list throws NullPointerException.
        this.beanList.addAll(beanList);
    }

    /**
     * Returns message processing errors, if any.
     * @return Message processing errors, or null.
     */
    public Errors getErrors() {
        return errors;
    }

    /**
     * Sets Errors object.
     * @param errors   Errors object.
     */
    public void setErrors(Errors errors) {
        this.errors = errors;
    }

    /**
     * Adds error to message.
     * @param error Error object.
     */
    public void addError(Error error) {
        // Creates the Errors holder on the first error, which also makes this an error reply for
        // isErrorReply and printXML.
        if (errors == null) {
            errors = new Errors(error);
        } else {
            errors.add(error);
        }
    }

    /**
     * Returns true if reply message encapsulates an error reply.
     * @return True if error reply.
     */
    public boolean isErrorReply() {
        // Check for errors, if any error occurred.
        if (errors != null) {
            // Any Errors object counts, even an empty one; otherwise only the header message type
            // "ProcessingFailureReply", in any letter case, marks an error reply.
            return true;
        } else if (messageHeader != null) {
            String msgType = messageHeader.getMessageType();
            if (msgType != null && msgType.equalsIgnoreCase("ProcessingFailureReply")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns message XML string.
     * @return Message XML string.
     */
    public String toXML() {
        StringWriter sw = new StringWriter();
        try {
            printXML(sw);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return sw.toString();
    }

    /**
     * Prints this object as an XML into an OutputStream.
     * @param os  outputStream.
     * @throws IOException
     */
    public void toXML(OutputStream os) throws IOException {
        // OutputStreamWriter encodes with the platform default charset.
        OutputStreamWriter osw = new OutputStreamWriter(os);
        printXML(osw);
    }

    /**
     * Prints this object as an XML into an OutputStream.
     * @param ous  outputStream.
     * @throws IOException
     */
    public void printXML(OutputStream ous) throws IOException {
        OutputStreamWriter osw = new OutputStreamWriter(ous);
        printXML(osw);
    }

    /**
     * Prints this object as an XML into a Writer.
     * @param w Output writer.
     * @throws IOException if the writer, a header or a bean fails.
     */
    public void printXML(Writer w) throws IOException {
        // Element order is root, message header, reply header, then either all non-null beans or
        // the errors, never both. Any exception is rethrown as IOException, and the writer may
        // then hold partial XML.
        try {
            DataWriter dw = new DataWriter(w);
            dw.startDocument();

            // Create the enterprise element
            dw.startElement(ROOT_ELEMENT);
            // Write the message header.
            if(messageHeader != null) {
              messageHeader.printXML(dw);
            }
            // Write the reply header.
            if(replyHeader != null) {
              replyHeader.printXML(dw);
            }
            // If there are no errors
            if (errors == null) {
                // Print reply data beans, if any
                if (beanList != null) {
                    Iterator it = beanList.iterator();
                    while (it.hasNext()) {
                        IData bean = (IData) it.next();
                        // Skip null beans
                        if(bean != null) {
                          bean.printXML(dw);
                        }
                    }
                }
            } else {
                errors.printXML(dw);
            }
            dw.endElement(ROOT_ELEMENT);
            dw.endDocument();
        } catch (Exception e) {
            throw new IOException("Can't write reply message", e);
        }
    }

    /**
     * Returns the Message document object.
     * @return Message document object.
     */
    public Document toXMLDocument() throws MsgServiceException {
        Document msgDoc = null;
        try {
            // Serializes to bytes and parses them back into a DOM. A print or parse failure is
            // wrapped in MsgServiceException.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            printXML(out);
            ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
            XMLParser parser = new XMLParser();
            msgDoc = parser.parse(in);
        } catch (Exception e) {
            throw new MsgServiceException(e);
        }
        return msgDoc;
    }
}
