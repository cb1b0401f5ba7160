/*
 * Sends an Order through the native and SOAP message services to a local MessageConsumerStub. From
 * the request the stub records, it checks whether the Acme stylesheets were applied on the way
 * out. It also checks that the echoed reply comes back as an Order equal to the one sent.
 */
package com.selnolia.msgService;

import static org.junit.jupiter.api.Assertions.*;

import com.selnolia.api.msgService.MsgContext;
import com.selnolia.api.msgService.MsgService;
import com.selnolia.api.msgService.MsgServiceException;
import com.selnolia.stubs.MessageConsumerStub;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Category Acme: its stylesheets (test resources) rename Order to AcmeOrder and back. Native and
 * Acme-to-Acme stylesheets exist too, and must not be applied.
 */
class ConversionTest {
  /**
   * One server serves the whole class, and lastRequest holds only the latest call, so each check
   * must follow its own service call.
   */
  static MessageConsumerStub stub;

  @BeforeAll
  static void start() throws Exception {
    stub = new MessageConsumerStub(0);
  }

  @AfterAll
  static void stop() {
    stub.stop();
  }

  static MsgContext context(String category, String sourceCategory) {
    MsgContext ctx = new MsgContext();
    ctx.setMessageType("OrderRequest");
    ctx.setMessageCategory(category);
    ctx.setSourceMsgCategory(sourceCategory);
    // The stub was started on port 0, so the port it actually bound is read back here.
    ctx.setMsgURL("http://127.0.0.1:" + stub.getPort() + "/");
    return ctx;
  }

  static void assertConverted(MsgService service) throws Exception {
    assertEquals(Order.xml(new Order()), Order.xml(service.service(new Order(), context("Acme", null))));
    // Shows the outgoing stylesheet ran. The equality above shows the echoed AcmeOrder was turned
    // back into Order.
    assertTrue(stub.lastRequest.contains("<AcmeOrder id=\"7\">"), stub.lastRequest);
  }

  @Test
  void nativeServiceConvertsRequestOutAndReplyBack() throws Exception {
    assertConverted(new MsgServiceImpl());
  }

  @Test
  void soapServiceConvertsRequestOutAndReplyBack() throws Exception {
    assertConverted(new SoapMsgServiceImpl());
  }

  @Test
  void nativeOrSameCategoryIsNotConverted() throws Exception {
    for (MsgService service : new MsgService[] {new MsgServiceImpl(), new SoapMsgServiceImpl()}) {
      for (MsgContext ctx : new MsgContext[] {context("Native", null), context("Acme", "Acme")}) {
        assertEquals(Order.xml(new Order()), Order.xml(service.service(new Order(), ctx)));
        assertTrue(stub.lastRequest.contains("<Order id=\"7\">"), stub.lastRequest);
      }
    }
  }

  @Test
  void categoryWithNoReplyStylesheetThrows() {
    for (MsgService service : new MsgService[] {new MsgServiceImpl(), new SoapMsgServiceImpl()}) {
      // Cleared first, so the check below proves this service's request reached the stub before
      // the missing reply stylesheet failed the call.
      stub.lastRequest = null;
      Exception e = assertThrows(MsgServiceException.class, () -> service.service(new Order(), context("Nowhere", null)));
      assertTrue(e.getCause().getMessage().contains("Nowhere/Selnolia_4.0/OrderReply.xsl"), e.getCause().getMessage());
      assertTrue(stub.lastRequest.contains("<Order id=\"7\">"), stub.lastRequest);
    }
  }
}
