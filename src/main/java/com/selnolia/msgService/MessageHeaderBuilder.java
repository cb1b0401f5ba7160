/*
 * Turns a SAX stream of a MessageHeader element into a MessageHeader object. The start tag creates
 * the object, and the end tags of its six known children copy their collected text into it. Other
 * tags are ignored. A child end tag before any MessageHeader start tag would call a setter on
 * null.
 */
package com.selnolia.msgService;

import com.selnolia.api.msgService.MessageHeader;
import com.selnolia.api.xml.SAXDispatchHandler;

import org.xml.sax.Attributes;

/**
 * 
 * Builds MessageHeader from a SAX parsing of a MessageHeader xml message.
 * 
 */
public class MessageHeaderBuilder extends SAXDispatchHandler {

  private MessageHeader messageHeader;

  public MessageHeaderBuilder() {
  }

  public MessageHeader getMessageHeader() {
    return messageHeader;
  }

  public void handleStartElement(String uri, String localName, String qName,
      Attributes atts) {
    // A second MessageHeader start tag replaces the earlier object, so only the last header is
    // kept.
    if (qName.equals("MessageHeader")) {
      messageHeader = new MessageHeader();
    }

  }

  public void handleEndElement(String uri, String localName, String qName) {
    if (qName.equals("MessageType")) {
      messageHeader.setMessageType(getTextValue());
    } else if (qName.equals("MessageVersion")) {
      messageHeader.setMessageVersion(getTextValue());
    } else if (qName.equals("MessageID")) {
      messageHeader.setMessageID(getTextValue());
    } else if (qName.equals("SessionID")) {
      messageHeader.setSessionID(getTextValue());
    } else if (qName.equals("SessionKeepAlive")) {
      messageHeader.setSessionKeepAlive(getTextValue());
    } else if (qName.equals("MessageTimeStamp")) {
      messageHeader.setMessageTimeStamp(getTextValue());
    } else if (qName.equals("MessageHeader")) {
      // nothing to do at the end of the header
    }
  }

  /**
   * This returns the same object as getMessageHeader, which is null if no MessageHeader tag was
   * parsed.
   */
  public Object getContentModel() {
    return messageHeader;
  }

}
