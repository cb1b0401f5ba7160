// Sends an order with two lines to the message consumer at the URL given, and prints the reply bean.
//   java -cp "target/classes:target/dependency/*" example/Example.java http://127.0.0.1:8080/
import com.selnolia.api.dataservices.IData;
import com.selnolia.api.initialization.KeyValuePair;
import com.selnolia.api.msgService.MsgContext;
import com.selnolia.api.msgService.MsgService;
import com.selnolia.api.msgService.MsgServiceFactory;
import com.selnolia.api.resourceLocator.ResourceLocator;
import com.selnolia.api.xml.DataWriter;
import com.selnolia.api.xml.XMLWriter;
import com.selnolia.msgService.MsgServiceInitHelper;

import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Example.java's first code line carries no number, so its notes start here: the class builds the
 * fixed Order bean, sends it through the native message service and prints the reply.
 */
public class Example {

  /**
   * Fixed request bean: printXML writes one Order element with OrderNo 1001 and two OrderLine
   * children, items A-1 (quantity 2) and B-2 (quantity 5).
   */
  static class Order implements IData {
    public void printXML(XMLWriter xw) throws SAXException {
      AttributesImpl atts = new AttributesImpl();
      atts.addAttribute("", "OrderNo", "OrderNo", "CDATA", "1001");
      xw.startElement("", "Order", "Order", atts);
      line(xw, "A-1", "2");
      line(xw, "B-2", "5");
      xw.endElement("Order");
    }

    /**
     * Writes one OrderLine element that carries its data only as the ItemID and Quantity
     * attributes, with empty text content.
     */
    static void line(XMLWriter xw, String item, String quantity) throws SAXException {
      AttributesImpl atts = new AttributesImpl();
      atts.addAttribute("", "ItemID", "ItemID", "CDATA", item);
      atts.addAttribute("", "Quantity", "Quantity", "CDATA", quantity);
      xw.dataElement("", "OrderLine", "OrderLine", atts, "");
    }
  }

  public static void main(String[] args) throws Exception {
    // Initialization with the MsgServiceMap.xml parameter runs before the service lookup below;
    // the second argument, an empty list, passes no configuration fragments.
    new MsgServiceInitHelper().init(
        List.of(new KeyValuePair(MsgServiceInitHelper.MSG_SERVICE_MAP, "MsgServiceMap.xml")),
        new ArrayList(), ResourceLocator.getDefaultResourceLocator());
    MsgService service = MsgServiceFactory.getMsgService(MsgServiceFactory.NATIVE_MSG_CATEGORY);

    MsgContext ctx = new MsgContext();
    ctx.setMessageType("OrderRequest");
    // The URL comes from the first program argument; run without one, this throws
    // ArrayIndexOutOfBoundsException.
    ctx.setMsgURL(args[0]);
    IData reply = service.service(new Order(), ctx);

    // DataWriter.endDocument calls flush, so the reply reaches System.out even though the
    // OutputStreamWriter is never closed.
    DataWriter dw = new DataWriter(new OutputStreamWriter(System.out));
    dw.setIndentStep(2);
    reply.printXML(dw);
    dw.endDocument();
  }
}
