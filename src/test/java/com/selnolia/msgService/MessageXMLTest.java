/*
 * Round-trips message beans through their XML. RequestMessage goes through the SAX request
 * builder, ReplyMessage through XMLMarshallingHelper, and RemoteUser, ReplyHeader and
 * SystemCredentials through their own fromXML. The tests also pin which exception each printing
 * path throws when a bean fails to print, and how unset optional fields read back.
 */
package com.selnolia.msgService;

import static org.junit.jupiter.api.Assertions.*;

import com.selnolia.api.dataservices.IData;
import com.selnolia.api.msgService.Error;
import com.selnolia.api.msgService.Errors;
import com.selnolia.api.msgService.MessageHeader;
import com.selnolia.api.msgService.MsgBuilderFactory;
import com.selnolia.api.msgService.RemoteUser;
import com.selnolia.api.msgService.ReplyHeader;
import com.selnolia.api.msgService.ReplyMessage;
import com.selnolia.api.msgService.RequestMessage;
import com.selnolia.api.msgService.SystemCredentials;
import com.selnolia.api.msgService.XMLMarshallingHelper;
import com.selnolia.api.xml.SAXDispatchHandler;
import com.selnolia.api.xml.SAXParser;
import com.selnolia.api.xml.SelnoliaParserException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.UncheckedIOException;

import org.junit.jupiter.api.Test;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

class MessageXMLTest {

  /**
   * The timestamp is left unset, which is why the parsed header's timestamp is null below.
   */
  static MessageHeader header(String type) {
    MessageHeader mh = new MessageHeader(type);
    mh.setMessageVersion("4.0");
    mh.setMessageID("id-1");
    mh.setSessionID("s-1");
    return mh;
  }

  @Test
  void requestPrintsAndParsesBack() throws Exception {
    RemoteUser ru = new RemoteUser("jdoe", "corp");
    ru.setUserLocale("en_US");
    String xml = new RequestMessage(header("OrderRequest"), ru, new Order()).toXML();

    SAXDispatchHandler rb = MsgBuilderFactory.getRequestBuilder();
    XMLReader reader = new SAXParser().getXMLReader();
    // The builder is handed the reader and registered as its content handler before parsing;
    // getContentModel is read only after parse returns.
    rb.setParser(reader);
    reader.setContentHandler(rb);
    reader.parse(new InputSource(new StringReader(xml)));
    RequestMessage back = (RequestMessage) rb.getContentModel();

    MessageHeader mh = back.getMessageHeader();
    assertEquals("OrderRequest", mh.getMessageType());
    assertEquals("4.0", mh.getMessageVersion());
    assertEquals("id-1", mh.getMessageID());
    assertEquals("s-1", mh.getSessionID());
    assertNull(mh.getMessageTimeStamp());
    assertEquals("jdoe", back.getRemoteUser().getUserLogin());
    assertEquals("corp", back.getRemoteUser().getUserAuthenticator());
    assertEquals("en_US", back.getRemoteUser().getUserLocale());
    // An unset full name reads back as null from the request builder, while RemoteUser.fromXML
    // below gives an empty string for the same case.
    assertNull(back.getRemoteUser().getUserFullName());
    assertEquals(1, back.getDataBeans().size());
    assertEquals(Order.xml(new Order()), Order.xml((IData) back.getDataBeans().get(0)));
  }

  @Test
  void repliesConvertBackAndErrorsMarkAnErrorReply() throws Exception {
    // Status code 0 with a bean is a normal reply. The second case uses code 1 with an Errors bean
    // to make an error reply.
    ReplyMessage reply = new ReplyMessage(header("OrderReply"), new ReplyHeader(0L, "req-9"), new Order());
    ReplyMessage back = XMLMarshallingHelper.convertToReplyMessage(reply.toXMLDocument());
    assertEquals("OrderReply", back.getMessageHeader().getMessageType());
    assertEquals(0L, back.getReplyHeader().getReplyStatusCode());
    assertEquals("req-9", back.getReplyHeader().getInResponseToID());
    assertEquals(Order.xml(new Order()), Order.xml((IData) back.getDataBeans().get(0)));
    assertFalse(back.isErrorReply());

    Error error = new Error();
    error.setErrorCode(42L);
    error.setErrorMessage("no such order");
    reply = new ReplyMessage(header("OrderReply"), new ReplyHeader(1L), new Errors(error));
    back = XMLMarshallingHelper.convertToReplyMessage(reply.toXMLDocument());
    assertTrue(back.isErrorReply());
    // The Errors element is kept apart from the data beans and read through getErrors.
    assertTrue(back.getDataBeans().isEmpty());
    Error backError = (Error) back.getErrors().get(0);
    assertEquals(42L, backError.getErrorCode());
    assertEquals("no such order", backError.getErrorMessage());
  }

  @Test
  void aBeanThatFailsToPrintFailsTheMessage() {
    // A bean whose printXML always throws, to see how each output path reports the failure.
    IData broken = xw -> { throw new SAXException("broken bean"); };
    RequestMessage request = new RequestMessage(header("OrderRequest"), null, broken);
    assertThrows(IllegalStateException.class, request::toXML);
    assertThrows(SelnoliaParserException.class, request::toDOM);
    ReplyMessage reply = new ReplyMessage(header("OrderReply"), new ReplyHeader(0L), broken);
    assertThrows(UncheckedIOException.class, reply::toXML);
    assertThrows(IOException.class, () -> reply.printXML(new ByteArrayOutputStream()));
  }

  @Test
  void headersUsersAndCredentialsReadBackWhatTheyPrint() {
    RemoteUser ru = RemoteUser.fromXML(new RemoteUser("jdoe", "corp", "John Doe", "fr_FR").toXML());
    assertEquals("jdoe", ru.getUserLogin());
    assertEquals("corp", ru.getUserAuthenticator());
    assertEquals("John Doe", ru.getUserFullName());
    assertEquals("fr_FR", ru.getUserLocale());
    // The ampersand and angle brackets must survive escaping and read back unchanged, and the
    // omitted full name reads back empty.
    RemoteUser bare = RemoteUser.fromXML(new RemoteUser("j&d", "<corp>").toXML());
    assertEquals("j&d", bare.getUserLogin());
    assertEquals("<corp>", bare.getUserAuthenticator());
    assertEquals("", bare.getUserFullName());

    ReplyHeader rh = ReplyHeader.fromXML(new ReplyHeader(200L, "failed", "call us", "req-3").toXML());
    assertEquals(200L, rh.getReplyStatusCode());
    assertEquals("failed", rh.getReplyStatusMessage());
    assertEquals("call us", rh.getUserInfoMessage());
    assertEquals("req-3", rh.getInResponseToID());
    ReplyHeader bareHeader = ReplyHeader.fromXML(new ReplyHeader(1L, "<req & 4>").toXML());
    assertEquals("<req & 4>", bareHeader.getInResponseToID());
    // An omitted status message reads back as an empty string.
    assertEquals("", bareHeader.getReplyStatusMessage());

    String xml = new SystemCredentials("SENDER01", "AUTH <1>").toXML();
    // With no sender name, the XML has no senderName at all, and fromXML then gives null, unlike
    // RemoteUser's empty string.
    assertFalse(xml.contains("senderName"));
    SystemCredentials sc = SystemCredentials.fromXML(xml);
    assertEquals("SENDER01", sc.getSenderID());
    assertEquals("AUTH <1>", sc.getSenderAuthenticator());
    assertNull(sc.getSenderName());
    assertEquals("Sender", SystemCredentials.fromXML(new SystemCredentials("S", "A", "Sender").toXML()).getSenderName());
  }
}
