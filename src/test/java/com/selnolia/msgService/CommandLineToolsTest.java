/*
 * Writes XML to a temporary file and runs the RequestBuilder or ErrorsBuilder main on it. Checks
 * that the text main prints to standard output holds the parsed message.
 */
package com.selnolia.msgService;

import static org.junit.jupiter.api.Assertions.*;

import com.selnolia.api.msgService.RemoteUser;
import com.selnolia.api.msgService.RequestMessage;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommandLineToolsTest {

  /** What main prints for a file holding xml. */
  static String run(Path dir, String xml, boolean errors) throws Exception {
    Path file = Files.writeString(dir.resolve("in.xml"), xml);
    PrintStream out = System.out;
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // System.out is swapped for an autoflushing buffer. The finally block restores the original
    // even when main throws, so later tests still print to the console.
    System.setOut(new PrintStream(bytes, true));
    try {
      if (errors) ErrorsBuilder.main(new String[] {file.toString()});
      else RequestBuilder.main(new String[] {file.toString()});
    } finally {
      System.setOut(out);
    }
    return bytes.toString();
  }

  @Test
  void requestAndErrorsBuildersPrintTheParsedFile(@TempDir Path dir) throws Exception {
    String printed = run(dir, new RequestMessage(MessageXMLTest.header("OrderRequest"),
        new RemoteUser("jdoe", "corp"), new Order()).toXML(), false);
    assertTrue(printed.contains("<MessageType>OrderRequest</MessageType>"), printed);
    assertTrue(printed.contains("<MessageID>id-1</MessageID>"), printed);
    assertTrue(printed.contains("jdoe"), printed);
    assertTrue(printed.contains(Order.xml(new Order()).trim()), printed);

    printed = run(dir, "<Errors><Error><ErrorCode>42</ErrorCode>"
        + "<ErrorMessage>no such order</ErrorMessage></Error></Errors>", true);
    // Whitespace is stripped from the output before comparing, so any indentation or line breaks
    // the builder adds don't matter; the expected text therefore reads nosuchorder.
    assertTrue(printed.replaceAll("\\s", "").contains("<Errors><Error><ErrorCode>42</ErrorCode>"
        + "<ErrorMessage>nosuchorder</ErrorMessage></Error></Errors>"), printed);
  }
}
