/*
 * Stores initialization parameters and a resource locator in static fields, then loads the message
 * service map from the resource named by the MsgServiceMap parameter. init must run before the
 * static lookups, because locateResource reads the stored locator and getInitParam reads the table
 * that init fills. A missing parameter or an unlocatable resource gives a null URL.
 */
package com.selnolia.msgService;

import com.selnolia.api.initialization.InitManagerException;
import com.selnolia.api.initialization.Initable;
import com.selnolia.api.initialization.KeyValuePair;
import com.selnolia.api.resourceLocator.ResourceEntry;
import com.selnolia.api.resourceLocator.ResourceLocator;

import java.net.URL;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MsgServiceInitHelper implements Initable {
  private static final Logger log = LogManager.getLogger(MsgServiceInitHelper.class);
    
  public static final String MSG_SERVICE_MAP = "MsgServiceMap";
  
  /**
   * Static, so parameters from every init call accumulate, and a later pair with the same key
   * replaces the earlier value. Hashtable rejects null keys and values, so such a pair throws.
   */
  private static Hashtable initParamMap = new Hashtable();

  private static ResourceLocator resourceLocator;
  
  public void init(List initParams, List configFragments, 
                                          ResourceLocator resourceLocator) throws InitManagerException {
    log.info ("Initializing MsgService...");
    log.info ("  initParams=" + initParams);
    log.info ("  configFragments=" + configFragments);
    log.info ("  resourceLocator=" + resourceLocator);

    Iterator it = initParams.iterator();
    while ( it.hasNext() ) {
      KeyValuePair kv = (KeyValuePair)it.next();
      log.info ("  InitParam=" + kv);
      
      initParamMap.put(kv.getKey(), kv.getValue());
    }
    
    // The locator is stored before the map is loaded because getMessageServiceMap resolves the map
    // file through this field.
    MsgServiceInitHelper.resourceLocator = resourceLocator;
    MsgServiceMap.getMsgServiceMap().initMsgServiceMap( getMessageServiceMap());
    
    return;
  }

  public static String getInitParam(String name) {
    return (String)initParamMap.get(name);    
  }

  public static ResourceLocator getResourceLocator() {
    return resourceLocator;
  }
  
  public static URL locateResource(String resourceName) {
    URL url = null;
    
    // Before init has run, the locator field is still null, so this call cannot succeed.
    ResourceEntry re = resourceLocator.getResourceEntry(resourceName);
    if ( re != null ) {
      url = re.getUrl();
      
      if ( log.isDebugEnabled() ) log.debug("URL for resource[" + resourceName + "] is [" + url + "]");
    } else {
      if ( log.isDebugEnabled() ) log.debug("Can't locate resource[" + resourceName + "]");
    }
    
    return url;
  }

  public static URL getMessageServiceMap() {
    URL url = null;
    
    // Without a MsgServiceMap parameter, this returns null and never touches the locator.
    String msgServiceMapName = MsgServiceInitHelper.getInitParam(MsgServiceInitHelper.MSG_SERVICE_MAP);
    if ( msgServiceMapName != null ) {
      url = MsgServiceInitHelper.locateResource(msgServiceMapName);
    } 
    
    return url;
  }
}
