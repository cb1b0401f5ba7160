/*
 * Keeps a registry from message category names to MsgService implementation classes, filled from
 * an XML map file and used to create a new service object for each lookup. initMsgServiceMap
 * parses the file and reads each MsgService element's msgCategory attribute and its text as a
 * class name. It loads the class and records it if it implements MsgService; bad entries are
 * logged and skipped. getMsgService replaces spaces with underscores in the requested category
 * before matching, while stored keys are taken from the file unchanged, so an entry matches only
 * if its category is written with underscores.
 */
package com.selnolia.msgService;

import com.selnolia.api.msgService.MsgService;
import com.selnolia.api.msgService.MsgServiceException;
import com.selnolia.api.xml.SelnoliaParserException;
import com.selnolia.api.xml.XMLParser;
import com.selnolia.api.xml.XMLUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MsgServiceMap {
  private static final Logger log = LogManager.getLogger(MsgServiceMap.class);
  
  public static final String MSG_SERVICE = "MsgService";
  public static final String MSG_CATEGORY = "msgCategory";
  
  /**
   * Created on the first call to getMsgServiceMap and shared by every later caller.
   */
  private static MsgServiceMap theMap;

  /**
   * Holds Class objects rather than instances, so each lookup builds a new service object. When a
   * category repeats in the map file, the last class read wins.
   */
  private HashMap serviceMap = new HashMap();

  private MsgServiceMap() {
  }
  
  public static MsgServiceMap getMsgServiceMap() {
    if ( theMap == null ) {
      theMap = new MsgServiceMap();
    }
    
    return theMap;
  }
  
  public MsgService getMsgService(String msgCategory) throws MsgServiceException {
    msgCategory = MsgServiceUtil.fixMsgCategoryName(msgCategory);

    // HashMap lookup is case-sensitive, unlike the category checks in MsgServiceImpl, which ignore
    // case.
    Class msgServiceClass = (Class)serviceMap.get(msgCategory);
    MsgService msgService = null;
    
    if ( msgServiceClass != null ) {
      try {
        // Uses the class's no-argument constructor; instantiation or access failures are logged
        // and rethrown wrapped in MsgServiceException.
        msgService = (MsgService)msgServiceClass.newInstance();
      } catch (InstantiationException e) {
        log.error("Error creating message service instance for the message category:" + msgCategory);
        e.printStackTrace();
        throw new MsgServiceException(e);        
      } catch (IllegalAccessException e) {
        log.error("Error creating message service instance for the message category:" + msgCategory);
        e.printStackTrace();
        throw new MsgServiceException(e);        
      }
    } else {
      // An unregistered category, including null, raises an exception rather than returning null.
      log.error("Can't find message service for the message category [" + msgCategory + "]");
      throw new MsgServiceException("Can't find message service for the message category [" + msgCategory + "]");
    }
    
    return msgService;
  }

  public void initMsgServiceMap(URL mapFileURL) {
    if ( log.isDebugEnabled()) log.debug("initMsgServiceMap URL=" + mapFileURL);

    XMLParser parser = new XMLParser();

    Document doc = null;
    // A null URL makes openStream throw inside the resource clause, so it reaches the Throwable
    // handler just like a read or parse failure.
    try (InputStream in = mapFileURL.openStream()) {
      // Parse message service map
      doc = parser.parse(in);

    } catch (SelnoliaParserException ce) {
      log.error ("Error initializing message service map [" + mapFileURL + "] - " + ce.getMessage());
      ce.printStackTrace();
    } catch (IOException ioe) {
      log.error ("Error initializing message service map [" + mapFileURL + "] - " + ioe.getMessage());
      ioe.printStackTrace();
    } catch (Throwable t) {
      log.error ("Error initializing message service map [" + mapFileURL + "] - " + t.getMessage());
      t.printStackTrace();
    }

    // Any failure above leaves doc null, and the method returns with the entries from earlier
    // calls intact.
    if ( doc == null ) return;
    
    // Locate the MsgService elements and process
    NodeList nl = doc.getElementsByTagName(MSG_SERVICE);
    // getElementsByTagName finds MsgService elements at any depth, in document order.
    for ( int i = 0; i< nl.getLength(); i++) {
      Element e = (Element)nl.item(i);
      String msgCategory = e.getAttribute(MSG_CATEGORY);

      // DOM getAttribute returns an empty string for a missing attribute, so the length check is
      // what catches its absence.
      if ( msgCategory == null || msgCategory.length() == 0) {
        log.error("Error in message service entry - invalid message category");
        continue;
      }

      if ( log.isDebugEnabled() ) log.debug("Processing MsgService entry for [" + msgCategory + "]");

      String msgServiceClassName = XMLUtils.getElementText(e);

      if ( msgServiceClassName == null || msgServiceClassName.length() == 0) {
        log.error("Error in the message service entry - invalid message service class");
        continue;
      }

      Class msgServiceClass = null;
      try {
          msgServiceClass = Class.forName(msgServiceClassName);
      } catch (ClassNotFoundException e1) {
        log.error("Error in the message service entry - message service class [" + 
                      msgServiceClassName + "] not found");
        e1.printStackTrace();

        continue;
      } catch (NoClassDefFoundError e1) { // making this non-fatal
        log.warn("Cannot load msgServiceClassName="+ msgServiceClassName + "- " + e1);
        continue;
      }
      
      if ( !MsgService.class.isAssignableFrom(msgServiceClass)) {
        log.error("Error in the message service entry for category [" + msgCategory + "] - message service class [" + 
                                        msgServiceClassName + "] isn't a valid MsgService class");
      } else {
          if ( log.isDebugEnabled() ) log.debug("Adding MsgService entry for [" + msgCategory + "] to class [" + msgServiceClassName + "]");
          serviceMap.put(msgCategory, msgServiceClass);
      }
    }

    return;
  }
  
}
