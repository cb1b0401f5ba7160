/*
 * Turns a SAX stream of an Errors message into an Errors object. Start tags for Errors and Error
 * create fresh objects. End tags for ErrorCode, ErrorMessage, StackTrace and Description copy the
 * element's collected text into the current Error. The end of Error appends that Error to the list
 * and clears it. An Errors start tag must come before any Error end tag, and an Error start tag
 * before its child end tags, or the setters run on null. getErrors and getContentModel return the
 * same object.
 */
package com.selnolia.msgService;

import com.selnolia.api.msgService.Errors;
import com.selnolia.api.msgService.XMLMarshallingHelper;
import com.selnolia.api.xml.DataWriter;
import com.selnolia.api.xml.SAXDispatchHandler;

import java.io.FileInputStream;
import java.io.OutputStreamWriter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * 
 * Builds an Errors object from a SAX parsing of a Errors xml message.
 * 
 */
public class ErrorsBuilder extends SAXDispatchHandler {

  private static Logger log = LogManager.getLogger(ErrorsBuilder.class);
  private Errors errors;
  /**
   * Fully qualified so it is not confused with java.lang.Error; it holds only the entry currently
   * being parsed.
   */
  private com.selnolia.api.msgService.Error error;

  public ErrorsBuilder() {
  }

  public Errors getErrors() {
    return errors;
  }

  public void handleStartElement(String uri, String localName, String qName,
      Attributes atts) throws SAXException {
    if (qName.equals("Errors")) {
      errors = new Errors();
    } else if (qName.equals("Error")) {
      error = new com.selnolia.api.msgService.Error();
    }

  }

  public void handleEndElement(String uri, String localName, String qName)
      throws SAXException {
    if (qName.equals("ErrorCode")) {
      try {
        // Text "42" becomes 42L; text such as "abc" throws NumberFormatException, which is logged
        // and printed, so setErrorCode is skipped and parsing continues.
        error.setErrorCode(Long.valueOf(getTextValue()));
      } catch (NumberFormatException nfe) {
        log
            .error("Invalid error code in reply message [" + getTextValue()
                + "]");
        nfe.printStackTrace();
      }
    } else if (qName.equals("ErrorMessage")) {
      error.setErrorMessage(getTextValue());
    } else if (qName.equals("StackTrace")) {
      error.setStackTrace(getTextValue());
    } else if (qName.equals("Description")) {
      error.setDescription(getTextValue());
    } else if (qName.equals("Error")) {
      errors.add(error);
      // Clearing the reference keeps later tags from changing the Error already added to the list.
      error = null;
    } else if (qName.equals("Errors")) {
    }
  }

  /**
   * This returns the same object as getErrors, which is null until an Errors start tag has been
   * seen.
   */
  public Object getContentModel() {
    return errors;
  }

  /**
   * Command-line test. It parses the file named by the first argument and prints its Errors as
   * XML. Any exception is printed, not rethrown.
   */
  public static void main(String[] args) {
    try {
      // Any exception, such as a missing argument or an unreadable file, is caught below and
      // printed.
      Errors errors = (Errors) XMLMarshallingHelper.parse(
          new InputSource(new FileInputStream(args[0])), new ErrorsBuilder());
      if (errors != null) {
        // OutputStreamWriter without a charset uses the platform default encoding for the printed
        // XML.
        DataWriter dw = new DataWriter(new OutputStreamWriter(System.out));
        dw.startDocument();
        errors.printXML(dw);
        dw.endDocument();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
