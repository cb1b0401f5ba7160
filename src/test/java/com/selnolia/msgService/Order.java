/*
 * A fixed test bean. printXML writes an Order element with id 7 and two Line elements. xml renders
 * any bean through a DataWriter to a string, so tests compare beans by their printed text.
 */
package com.selnolia.msgService;

import com.selnolia.api.dataservices.IData;
import com.selnolia.api.xml.DataWriter;
import com.selnolia.api.xml.XMLWriter;

import java.io.StringWriter;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/** The tests' own data bean: an order with two lines. */
public class Order implements IData {

  public void printXML(XMLWriter xw) throws SAXException {
    AttributesImpl atts = new AttributesImpl();
    atts.addAttribute("", "id", "id", "CDATA", "7");
    xw.startElement("", "Order", "Order", atts);
    xw.dataElement("Line", "2 x A-1");
    xw.dataElement("Line", "5 x B-2");
    xw.endElement("Order");
  }

  /** What a bean prints. */
  public static String xml(IData bean) throws SAXException {
    StringWriter sw = new StringWriter();
    DataWriter dw = new DataWriter(sw);
    bean.printXML(dw);
    dw.endDocument();
    return sw.toString();
  }
}
