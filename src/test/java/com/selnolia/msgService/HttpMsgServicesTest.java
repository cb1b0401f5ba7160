/*
 * Exercises the HTTP message services against a local MessageConsumerStub. It covers the native
 * service with beans and with ready DOM documents, the form-post service and its dummy, the SOAP
 * service with SoapObject parsing, and a refused connection. The stub echoes the request's
 * business objects, so an Order sent returns an equal Order. The stub's lastRequest and lastForm
 * fields show what went over the wire.
 */
package com.selnolia.msgService;

import static org.junit.jupiter.api.Assertions.*;

import com.selnolia.api.dataservices.IData;
import com.selnolia.api.msgService.MessageHeader;
import com.selnolia.api.msgService.MsgContext;
import com.selnolia.api.msgService.MsgServiceException;
import com.selnolia.api.msgService.OFMsgServiceHelper;
import com.selnolia.api.msgService.RemoteUser;
import com.selnolia.api.msgService.RequestMessage;
import com.selnolia.api.msgService.SoapObject;
import com.selnolia.api.xml.XMLUtils;
import com.selnolia.stubs.MessageConsumerStub;

import java.io.ByteArrayInputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

class HttpMsgServicesTest {
  static MessageConsumerStub stub;

  @BeforeAll
  static void start() throws Exception {
    stub = new MessageConsumerStub(0);
  }

  @AfterAll
  static void stop() {
    stub.stop();
  }

  static MsgContext context(String msgType) {
    MsgContext ctx = new MsgContext();
    ctx.setMessageType(msgType);
    // The stub's handler is bound at the root path, so /msg reaches it too.
    ctx.setMsgURL("http://127.0.0.1:" + stub.getPort() + "/msg");
    return ctx;
  }

  @Test
  void nativeServiceSendsTheBeanAndReturnsTheReplyBean() throws Exception {
    MsgContext ctx = context("OrderRequest");
    assertEquals(Order.xml(new Order()), Order.xml(new MsgServiceImpl().service(new Order(), ctx)));
    assertTrue(stub.lastRequest.contains("<MessageType>OrderRequest</MessageType>"));

    // A null bean is expected to fail as MsgServiceException.
    assertThrows(MsgServiceException.class, () -> new MsgServiceImpl().service((IData) null, ctx));
  }

  @Test
  void readyDocumentIsPostedAndTheReplyDocumentReturned() throws Exception {
    MessageHeader mh = new MessageHeader("OrderRequest");
    mh.setMessageID("doc-1");
    Document req = new RequestMessage(mh, new RemoteUser("jdoe", "corp"), new Order()).toDOM();

    Document reply = new MsgServiceImpl().service(req, context("OrderRequest"));
    assertEquals("OrderReply", XMLUtils.getValue(reply, "MessageType"));
    assertEquals("doc-1", XMLUtils.getValue(reply, "InResponseToID"));
    assertEquals("2 x A-1", XMLUtils.getValue(reply, "Line"));
  }

  @Test
  void formPostSendsTheContextAsFieldsAndDummyPostsNothing() throws Exception {
    // The third argument true appears in the form as IsFlow Y; the two-argument call in the test
    // below gives N.
    MsgContext ctx = OFMsgServiceHelper.getInstance().getMsgContext("createOrder", "OrderRequest", true);
    ctx.setMsgURL(context("OrderRequest").getMsgURL());
    FormPostMsgServiceImpl service = new FormPostMsgServiceImpl();
    // The bean's XML goes into the form field of this name, which is where the stub looks for the
    // request message.
    service.setParamNameForData(OFMsgServiceHelper.INTEROP_API_DATA_KEY);

    assertEquals(Order.xml(new Order()), Order.xml(service.service(new Order(), ctx)));
    Map<String, String> form = stub.lastForm;
    assertEquals("createOrder", form.get("ApiName"));
    assertEquals("Y", form.get("IsFlow"));
    assertTrue(form.get(OFMsgServiceHelper.INTEROP_API_DATA_KEY).contains("<Order id=\"7\">"));

    // Reset so that the assertNull below proves the dummy service made no HTTP request at all.
    stub.lastRequest = null;
    DummyFormPostMsgServiceImpl dummy = new DummyFormPostMsgServiceImpl();
    dummy.setParamNameForData(OFMsgServiceHelper.INTEROP_API_DATA_KEY);
    assertNull(dummy.service(new Order(), ctx));
    assertNull(stub.lastRequest);
  }

  @Test
  void apiContextCarriesTheTemplateItsTypeMapsTo() {
    MsgContext ctx = OFMsgServiceHelper.getInstance().getMsgContext("getOrder", "OrderListTemplate");
    assertEquals("application/x-www-form-urlencoded", ctx.getContentType());
    assertEquals("getOrder", ctx.getAttributes().get("ApiName"));
    assertEquals("N", ctx.getAttributes().get("IsFlow"));
    // OrderListTemplate maps to this template text, while another type gives no TemplateData
    // attribute.
    assertEquals("<Order OrderNo=\"\"/>\n", ctx.getAttributes().get("TemplateData"));
    assertNull(OFMsgServiceHelper.getInstance().getMsgContext("getOrder", "Other").getAttributes().get("TemplateData"));
  }

  @Test
  void soapServiceSendsAnEnvelopeAndReadsTheReplyBody() throws Exception {
    MsgContext ctx = context("OrderRequest");
    assertEquals(Order.xml(new Order()), Order.xml(new SoapMsgServiceImpl().service(new Order(), ctx)));
    assertTrue(stub.lastRequest.contains("OrderRequestHeader"));

    // SoapObject is expected to read the version from the envelope namespace, here the 1.2 one. It
    // should also give the Body's first element as the root of its own document.
    String soap12 = "<env:Envelope xmlns:env=\"http://www.w3.org/2003/05/soap-envelope\"><env:Body>"
        + "<Selnolia><Order id=\"7\"/></Selnolia></env:Body></env:Envelope>";
    SoapObject so = new SoapObject(new ByteArrayInputStream(soap12.getBytes(StandardCharsets.UTF_8)));
    assertEquals("1.2", so.getSoapVersion());
    assertEquals("Selnolia", so.getBodyPart().getDocumentElement().getTagName());
  }

  @Test
  void postToAPortWhereNothingListensFails() throws Exception {
    int port;
    // Binding port 0 and closing the socket at once gives a port that is most likely unused, so
    // the posts below cannot connect.
    try (ServerSocket s = new ServerSocket(0)) {
      port = s.getLocalPort();
    }
    MsgContext ctx = context("OrderRequest");
    ctx.setMsgURL("http://127.0.0.1:" + port + "/");
    assertThrows(MsgServiceException.class, () -> new MsgServiceImpl().service(new Order(), ctx));
    assertThrows(MsgServiceException.class, () -> new SoapMsgServiceImpl().service(new Order(), ctx));
  }
}
