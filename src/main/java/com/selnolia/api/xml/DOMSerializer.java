package com.selnolia.api.xml;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * Writes a DOM document out as XML text (an identity transform).
 */
public class DOMSerializer {

    private DOMSerializer() {
    }

    public static void serialize(Document doc, OutputStream out) throws IOException {
        try {
            newTransformer("UTF-8").transform(new DOMSource(doc), new StreamResult(out));
        } catch (Exception e) {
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
            newTransformer(encoding == null ? "UTF-8" : encoding).transform(new DOMSource(doc),
                new StreamResult(sw));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return sw.toString();
    }

    private static Transformer newTransformer(String encoding) throws Exception {
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.ENCODING, encoding);
        return t;
    }
}
