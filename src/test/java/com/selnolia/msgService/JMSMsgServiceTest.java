/*
 * Checks that JMSMsgServiceImpl, configured through JNDI on an in-VM ActiveMQ broker, delivers the
 * request as a TextMessage and returns null. Also checks that an unconfigured service and an
 * unknown connection factory name both fail.
 */
package com.selnolia.msgService;

import static org.junit.jupiter.api.Assertions.*;

import com.selnolia.api.msgService.MsgContext;
import com.selnolia.api.msgService.MsgServiceException;

import javax.jms.Connection;
import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.jupiter.api.Test;

class JMSMsgServiceTest {
  static final String ICF = "org.apache.activemq.jndi.ActiveMQInitialContextFactory";
  /**
   * The vm transport starts a broker inside the JVM on first connection, here without persistence
   * or JMX.
   */
  static final String URL = "vm://localhost?broker.persistent=false&broker.useJmx=false";

  @Test
  void requestArrivesAsATextMessageOnTheContextsQueue() throws Exception {
    // The receiver's connection keeps the embedded broker up while the service connects and closes.
    Connection con = new ActiveMQConnectionFactory(URL).createConnection();
    try {
      con.start();
      Session session = con.createSession(false, Session.AUTO_ACKNOWLEDGE);
      MessageConsumer consumer = session.createConsumer(session.createQueue("orders"));

      JMSMsgServiceImpl service = new JMSMsgServiceImpl();
      service.configureJMS(ICF, "ConnectionFactory", URL);
      MsgContext ctx = new MsgContext();
      ctx.setMessageType("OrderRequest");
      // With the ActiveMQ JNDI context, the dynamicQueues/ prefix looks up the queue named orders,
      // the same queue the consumer above reads.
      ctx.setQueueName("dynamicQueues/orders");
      assertNull(service.service(new Order(), ctx));

      // Waits up to 10 seconds. receive gives null on timeout, which fails the test here with a
      // NullPointerException.
      String text = ((TextMessage) consumer.receive(10000)).getText();
      assertTrue(text.contains("<MessageType>OrderRequest</MessageType>"), text);
      assertTrue(text.contains("<Order id=\"7\">"), text);
    } finally {
      con.close();
    }
  }

  @Test
  void unconfiguredServiceAndUnknownConnectionFactoryFail() {
    assertThrows(MsgServiceException.class, () -> new JMSMsgServiceImpl().service(new Order(), new MsgContext()));
    assertThrows(MsgServiceException.class,
        () -> new JMSMsgServiceImpl().configureJMS(ICF, "NoSuchFactory", URL));
  }
}
