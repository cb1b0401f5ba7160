/*
 * Turns XML into message objects through a SAX pass. A DOM document is first serialized into a
 * byte buffer and re-read as a stream, so both convertToReplyMessage overloads end in the same
 * parse through a ReplyBuilder. parse runs any dispatch handler the same way and returns its
 * content model. The class has only static methods and a private constructor.
 */
package com.selnolia.api.msgService;

import com.selnolia.api.xml.SelnoliaParserException;
import com.selnolia.api.xml.DOMSerializer;
import com.selnolia.api.xml.SAXDispatchHandler;
import com.selnolia.api.xml.SAXParser;
import com.selnolia.msgService.ReplyBuilder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class XMLMarshallingHelper {
	 private XMLMarshallingHelper() { }

     /**
      * Serializing and re-reading keeps a full in-memory copy of the document; serializer IO
      * failures become a MsgServiceException.
      */
     public static ReplyMessage convertToReplyMessage(Document doc) throws MsgServiceException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
                DOMSerializer.serialize(doc, out);
        } catch (IOException ioe) {
                ioe.printStackTrace();
				throw new MsgServiceException("Error serializing XML Dcoument", ioe);
        }
        ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());

		return convertToReplyMessage(in);
    }

    public static ReplyMessage convertToReplyMessage(InputStream inStream) throws MsgServiceException {
        /*
         * Parsing the reply document back into the ReplyMessage
         */
        // First, let's get hold of the SAX Parser
        SAXParser saxParser  = new SAXParser();
        XMLReader reader = null;

        try {
            reader = saxParser.getXMLReader();
        } catch (SelnoliaParserException e) {
            e.printStackTrace();
            throw new MsgServiceException("Can't configure SAX parser", e);
        }

        // A new SAXParser, reader and ReplyBuilder are made on every call, so separate calls share
        // no reader or builder.
        ReplyBuilder rb = new ReplyBuilder();

        // set up doc handler
        rb.setParser(reader);
        // The builder receives the reader before it is registered as the content handler, the same
        // order that parse below uses.
        reader.setContentHandler(rb);

        try {
			reader.parse(new InputSource(inStream));

        } catch (SAXException se) {
            se.printStackTrace();
            throw new MsgServiceException("Can't parse the incoming document", se);
        } catch (IOException ioe) {
            ioe.printStackTrace();
            throw new MsgServiceException("Error parsing reply message", ioe);
        }
        // Returns the reply the builder assembled during the parse; parse failures have already
        // thrown by this point.
        return rb.getReplyMessage();
    }

    /**
     * Parses the XML with the builder and returns its content model, or null, after printing the
     * stack trace, when the XML can't be parsed.
     */
    public static Object parse(InputSource in, SAXDispatchHandler builder) {
        // Any exception, including a reader setup failure, is caught here, so callers see only a
        // null result.
        try {
            XMLReader reader = new SAXParser().getXMLReader();
            builder.setParser(reader);
            reader.setContentHandler(builder);
            reader.parse(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return builder.getContentModel();
    }
}
