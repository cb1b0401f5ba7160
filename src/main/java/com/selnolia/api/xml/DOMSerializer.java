package com.selnolia.api.xml;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.ProcessingInstruction;

/**
 * Writes a DOM document out as XML text, each node as it is: element names and attributes,
 * namespace declarations included, are written as the DOM holds them (SoapObject rebinds a SOAP
 * 1.2 envelope to 1.1 by changing its xmlns attribute and writing it out).
 */
public class DOMSerializer {

    private DOMSerializer() {
    }

    public static void serialize(Document doc, OutputStream out) throws IOException {
        try {
            write(doc, XMLOutputFactory.newInstance().createXMLStreamWriter(out, "UTF-8"), "UTF-8");
        } catch (XMLStreamException e) {
            throw new IOException("Error serializing XML document", e);
        }
    }

    public static String DOMtoString(Document doc) {
        return DOMtoString(doc, null);
    }

    /**
     * A null encoding means UTF-8; it is the encoding the XML declaration names. Returns null when
     * the document can't be serialized.
     */
    public static String DOMtoString(Document doc, String encoding) {
        StringWriter sw = new StringWriter();
        try {
            write(doc, XMLOutputFactory.newInstance().createXMLStreamWriter(sw),
                encoding == null ? "UTF-8" : encoding);
        } catch (XMLStreamException e) {
            e.printStackTrace();
            return null;
        }
        return sw.toString();
    }

    private static void write(Document doc, XMLStreamWriter w, String encoding)
        throws XMLStreamException {
        w.writeStartDocument(encoding, "1.0");
        writeNode(doc, w);
        w.writeEndDocument();
        w.flush();
    }

    private static void writeNode(Node n, XMLStreamWriter w) throws XMLStreamException {
        switch (n.getNodeType()) {
        case Node.ELEMENT_NODE:
            w.writeStartElement(n.getNodeName());
            NamedNodeMap atts = n.getAttributes();
            for (int i = 0; i < atts.getLength(); i++) {
                w.writeAttribute(atts.item(i).getNodeName(), atts.item(i).getNodeValue());
            }
            writeChildren(n, w);
            w.writeEndElement();
            break;
        case Node.TEXT_NODE:
            w.writeCharacters(n.getNodeValue());
            break;
        case Node.CDATA_SECTION_NODE:
            w.writeCData(n.getNodeValue());
            break;
        case Node.COMMENT_NODE:
            w.writeComment(n.getNodeValue());
            break;
        case Node.PROCESSING_INSTRUCTION_NODE:
            w.writeProcessingInstruction(((ProcessingInstruction) n).getTarget(), n.getNodeValue());
            break;
        default:
            writeChildren(n, w);
        }
    }

    private static void writeChildren(Node n, XMLStreamWriter w) throws XMLStreamException {
        for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
            writeNode(c, w);
        }
    }
}
