package com.selnolia.msgService;

import com.selnolia.api.dataservices.IData;
import com.selnolia.api.msgService.JMSMsgService;
import com.selnolia.api.msgService.MsgContext;
import com.selnolia.api.msgService.MsgServiceException;
import com.selnolia.api.xml.DOMSerializer;

import java.util.Hashtable;

import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;

/**
 * Sends XML messages via JMS. Does not parse response messages.
 * 
 * This class relies on JNDI to lookup the destination Queue object.
 * The Queue Connection Factory is obtained from the JNDI provider,
 * and configured with the JNDI properties including the initial
 * context factory, context URL, and the JNDI names for the JMS
 * provider's Connection Factory and Queue name.
 */
public class JMSMsgServiceImpl extends MsgServiceImpl implements JMSMsgService {

  /**
   * The timer logger is separate so the BEGIN/END timestamps can be switched on without debug
   * output.
   */
  private static final Logger _log = LogManager
      .getLogger(JMSMsgServiceImpl.class);
  private static final Logger _timerLog = LogManager
      .getLogger("com.selnolia.msgService.timer.JMSMsgServiceImpl");
  private QueueConnectionFactory _qcFactory;
  private Context _ctx;
  private boolean _isConfigured = false;

  public JMSMsgServiceImpl() {

  }

  /**
   * Configure the JMS service with the factory, connection factory name and the url
   */
  public void configureJMS(String icf, String qcf, String url)
      throws MsgServiceException {
    // The service is marked configured only after both the context and the factory lookup succeed.
    // Any Throwable becomes a MsgServiceException carrying only its message; the full cause is
    // logged here.
    try {

      _ctx = getInitialContext(icf, url);
      if (_log.isDebugEnabled())
        _log.debug("Got initial Directory Context");

      if (_log.isDebugEnabled())
        _log.debug("QCFLookUp is: " + qcf);
      _qcFactory = getConnectionFactoryFromJNDI(qcf);
      _isConfigured = true;
    } catch (Throwable t) {
      _log.error("Error during JMS initialization", t);
      throw new MsgServiceException(t.getMessage());
    }
  }

  /**
   * Get Initial Context from JNDI
   */
  private InitialContext getInitialContext(String icf, String url)
      throws MsgServiceException {
    InitialContext ictx = null;
    Hashtable environment = new Hashtable();
    environment.put(Context.INITIAL_CONTEXT_FACTORY, icf);
    environment.put(Context.PROVIDER_URL, url);
    // With referrals set to "throw", a JNDI referral raises a ReferralException instead of being
    // followed.
    environment.put(Context.REFERRAL, "throw");

    try {
      ictx = new InitialContext(environment);
      return ictx;
    } catch (NamingException e) {
      throw new MsgServiceException("Cannot create initial context", e);
    }
  }

  /**
   * Get a QueueConnectionFactory from JNDI context
   * @param name JNDI name.
   * @return QueueConnectionFactory; throws MsgServiceException if it cannot be found.
   */
  private QueueConnectionFactory getConnectionFactoryFromJNDI(String name)
      throws MsgServiceException {
    QueueConnectionFactory factory = null;
    try {
      factory = (QueueConnectionFactory) _ctx.lookup(name);
      if (_log.isDebugEnabled())
        _log.debug("Retrieved Queue Connection Factory: " + name + " from JNDI");
      return factory;
    } catch (NamingException e) {
      throw new MsgServiceException("Cannot obtain Connection Factory from JNDI", e);
    }
  }

  /**
   * Get a JMS Queue from JNDI
   * @param qName JNDI name of Queue.
   * @return Queue.
   */
  private Queue getQueueFromJNDI(String qName) throws MsgServiceException {
    Queue queue = null;
    try {
      queue = (Queue) _ctx.lookup(qName);
      if (_log.isDebugEnabled())
        _log.debug("Retrieved Queue: " + qName + " from JNDI");
      return queue;
    } catch (NamingException e) {
      throw new MsgServiceException("Cannot obtain Queue reference ", e);
    }
  }

  /**
   * Generates the request document and sends it to the queue; always returns null.
   */
  public IData service(IData reqBean, MsgContext msgContext)
      throws MsgServiceException {

    // configureJMS must have succeeded first, because postRequest uses _qcFactory and _ctx.
    if (!_isConfigured)
      throw new MsgServiceException("JMS is not configured");

    if (_timerLog.isInfoEnabled())
      _timerLog.info("<<BEGIN:Generate request [messageType="
          + msgContext.getMessageType() + "] = " + System.currentTimeMillis());

    Document reqDoc = generateRequest(reqBean, msgContext);
    if (_timerLog.isInfoEnabled())
      _timerLog.info(">>END:Generate request [messageType="
          + msgContext.getMessageType() + "] = " + System.currentTimeMillis());

    if (_timerLog.isInfoEnabled())
      _timerLog.info("<<BEGIN:Post request [messageType="
          + msgContext.getMessageType() + "] = " + System.currentTimeMillis());
    // The response is not read; postRequest always returns null.
    postRequest(reqDoc, msgContext);

    if (_timerLog.isInfoEnabled())
      _timerLog.info(">>END: Post request [messageType="
          + msgContext.getMessageType() + "] = " + System.currentTimeMillis());

    return null;
  }

  /**
   * Simply sends a JMS TextMessage containing the document text.
   */
  protected Document postRequest(Document reqDoc, MsgContext msgContext)
      throws MsgServiceException {

    Queue queue = null;
    QueueSender queueSender = null;
    TextMessage message = null;
    QueueConnection qConnection = null;
    QueueSession qSession = null;

    try {
      qConnection = _qcFactory.createQueueConnection();
      qSession = qConnection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
      queue = getQueueFromJNDI(msgContext.getQueueName());
      queueSender = qSession.createSender(queue);
      message = qSession.createTextMessage();
      String text = DOMSerializer.DOMtoString(reqDoc, msgContext.getEncoding());
      if (_log.isDebugEnabled())
        _log.debug("Text Message body: " + text);
      message.setText(text);
      queueSender.send(message);

    } catch (JMSException e) {
      // The JNDI settings are logged to help diagnose the send failure. Errors while collecting
      // them are only logged, so the original JMSException is what gets rethrown.
      _log.error("JMSException " + e + " has occurred while trying to send a Sync event");
      Hashtable env = null;
      try {
        env = _ctx.getEnvironment();
        if (env != null) {
          String icf = (String) env.get(Context.INITIAL_CONTEXT_FACTORY);
          String url = (String) env.get(Context.PROVIDER_URL);
          String qName = null;
          // The queue is null when the failure came before the lookup, and the queue name is then
          // logged as null.
          if (queue != null)
            qName = queue.getQueueName();

          _log.error("JMS Configuration information for which an error has occurred");
          _log.error("INITIAL_CTX_FACTORY = " + icf + "Provider URL = " + url
              + "Queue name = " + qName);
        }
      } catch (Exception ne) {
        _log.error("Exception while trying to glean more information on JMS failure",
            ne);
      }

      throw new MsgServiceException(e);
    } finally {
      if (qConnection != null) {
        try {
          qConnection.close();
        } catch (JMSException e) {

          // Close failures are not rethrown, only logged at debug level.
          if (_log.isDebugEnabled())
            _log.debug(e, e);
        }
      }

    }

    return null;
  }
}
