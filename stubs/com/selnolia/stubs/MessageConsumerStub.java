/*
 * STAND-IN, not part of the library: it takes the place of the remote message consumer that the
 * message services post to, which can't be had here. JDK only. It reads the request message (the
 * raw body, the first body entry of a SOAP envelope, or the InteropApiData field of a form post)
 * and answers a reply computed from it: the request's MessageType with Request turned into Reply,
 * its MessageID, a ReplyHeader in response to that ID, and the request's business objects echoed
 * back. A request without a business object gets an error reply.
 *
 *   java stubs/com/selnolia/stubs/MessageConsumerStub.java PORT
 */
package com.selnolia.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Serves every path on the loopback address. The request body is parsed as namespace-aware XML; a
 * SOAP 1.1 or 1.2 envelope is unwrapped to the first element of its Body, and the reply is then
 * wrapped in a SOAP 1.1 envelope whichever version came in. lastRequest and lastForm are set
 * before parsing, so they keep a request even when it fails. Any exception while reading, parsing
 * or answering becomes status 400 with a text/plain message, which LocalPost.postBytes turns into
 * an IOException.
 */
public class MessageConsumerStub {
  static final String SOAP_1_1_NS = "http://schemas.xmlsoap.org/soap/envelope/";
  static final String SOAP_1_2_NS = "http://www.w3.org/2003/05/soap-envelope";

  private final HttpServer server;
  /** The last request's message text and form fields, for tests to read. */
  public volatile String lastRequest;
  public volatile Map<String, String> lastForm;

  public static void main(String[] args) throws IOException {
    MessageConsumerStub stub = new MessageConsumerStub(Integer.parseInt(args[0]));
    System.out.println("Message consumer stand-in listening on http://127.0.0.1:" + stub.getPort() + "/");
  }

  /** Starts on 127.0.0.1; port 0 takes a free one. */
  public MessageConsumerStub(int port) throws IOException {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", this::handle);
    server.start();
  }

  public int getPort() {
    return server.getAddress().getPort();
  }

  public void stop() {
    server.stop(0);
  }

  private void handle(HttpExchange ex) throws IOException {
    int status = 200;
    byte[] out;
    try {
      String type = ex.getRequestHeaders().getFirst("Content-Type");
      String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
      Map<String, String> form = new LinkedHashMap<>();
      if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
        for (String pair : body.split("&")) {
          int i = pair.indexOf('=');
          form.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
              URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        body = form.get("InteropApiData");
      }
      System.out.println(ex.getRequestURI().getPath() + " " + type + " " + form.keySet());
      lastForm = form;
      lastRequest = body;

      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      dbf.setNamespaceAware(true);
      Element request = dbf.newDocumentBuilder()
          .parse(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
      String ns = request.getNamespaceURI();
      boolean soap = "Envelope".equals(request.getLocalName())
          && (SOAP_1_1_NS.equals(ns) || SOAP_1_2_NS.equals(ns));
      if (soap) {
        request = firstElement((Element) request.getElementsByTagNameNS(ns, "Body").item(0));
      }

      Document doc = dbf.newDocumentBuilder().newDocument();
      Element reply = reply(request, doc);
      if (soap) {
        Element env = doc.createElementNS(SOAP_1_1_NS, "SOAP-ENV:Envelope");
        env.setAttribute("xmlns:SOAP-ENV", SOAP_1_1_NS);
        Element soapBody = (Element) env.appendChild(doc.createElementNS(SOAP_1_1_NS, "SOAP-ENV:Body"));
        soapBody.appendChild(reply);
        reply = env;
      }
      doc.appendChild(reply);
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(bytes));
      out = bytes.toByteArray();
    } catch (Exception e) {
      status = 400;
      out = ("Bad request: " + e).getBytes(StandardCharsets.UTF_8);
    }
    ex.getResponseHeaders().set("Content-Type", status == 200 ? "text/xml; charset=UTF-8" : "text/plain");
    ex.sendResponseHeaders(status, out.length);
    try (OutputStream os = ex.getResponseBody()) {
      os.write(out);
    }
  }

  /** The reply message to a request message. */
  static Element reply(Element request, Document doc) {
    String id = text(request, "MessageID");
    List<Element> beans = new ArrayList<>();
    for (Element e = firstElement(request); e != null; e = nextElement(e)) {
      if (!e.getTagName().equals("MessageHeader") && !e.getTagName().equals("RemoteUser")) {
        beans.add(e);
      }
    }
    Element root = doc.createElement("Selnolia");
    Element mh = add(root, "MessageHeader", null);
    add(mh, "MessageType", beans.isEmpty() ? "ProcessingFailureReply"
        : text(request, "MessageType").replaceFirst("Request$", "Reply"));
    add(mh, "MessageID", id);
    Element rh = add(root, "ReplyHeader", null);
    add(rh, "ReplyStatusCode", beans.isEmpty() ? "1" : "0");
    add(rh, "InResponseToID", id);
    if (beans.isEmpty()) {
      Element error = add(add(root, "Errors", null), "Error", null);
      add(error, "ErrorCode", "1");
      add(error, "ErrorMessage", "The request holds no business object");
    }
    for (Element bean : beans) {
      root.appendChild(doc.importNode(bean, true));
    }
    return root;
  }

  static Element add(Element parent, String name, String text) {
    Element e = parent.getOwnerDocument().createElement(name);
    if (text != null) {
      e.setTextContent(text);
    }
    return (Element) parent.appendChild(e);
  }

  static String text(Element e, String name) {
    NodeList nl = e.getElementsByTagName(name);
    return nl.getLength() == 0 ? null : nl.item(0).getTextContent().trim();
  }

  static Element firstElement(Element e) {
    Node n = e.getFirstChild();
    while (n != null && !(n instanceof Element)) n = n.getNextSibling();
    return (Element) n;
  }

  static Element nextElement(Element e) {
    Node n = e.getNextSibling();
    while (n != null && !(n instanceof Element)) n = n.getNextSibling();
    return (Element) n;
  }
}
