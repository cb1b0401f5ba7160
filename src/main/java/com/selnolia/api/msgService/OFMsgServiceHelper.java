/*
 * Builds MsgContext objects for form-encoded OF request messages, filling in the API name, the
 * flow flag, fixed environment attributes and the request template text for the message type. One
 * lazily created instance loads the properties that map message types to template paths, and keeps
 * a template cache shared by all callers. On a cache miss the path is looked up in those
 * properties, resolved through the default ResourceLocator, read into a string and cached.
 * Failures are printed or logged rather than thrown, so callers may get a partly filled context or
 * null.
 */
package com.selnolia.api.msgService;

import com.selnolia.api.objmgr.OMWrapper;
import com.selnolia.api.resourceLocator.ResourceEntry;
import com.selnolia.api.resourceLocator.ResourceLocator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Helper class for building message contexts for OF request messages.
 */
public class OFMsgServiceHelper {

    private static final String OF_REQ_MSG_CONTENT_TYPE = "application/x-www-form-urlencoded";
    /**
     * Maps message type keys to template resource paths, and is read once in init through
     * loadProps.
     */
    private static final String OF_TEMPLATE_CONFIG_FILE = "WEB-INF/properties/OFTemplateMap.properties";

    /**
     * Context attribute under which the template text for the message type is stored.
     */
    private static final String OF_TEMPLATE_DATA_KEY = "TemplateData";

    /**
     * Used only as the context encoding; template files are read with the platform default
     * charset.
     */
    private static final String DEFAULT_CHARSET = "UTF-8";
    
    public static final String INTEROP_API_DATA_KEY = "InteropApiData";

    private static final Logger log = LogManager.getLogger(OFMsgServiceHelper.class);
    /**
     * Volatile so that the unlocked read in getInstance sees a fully built helper.
     */
    private static volatile OFMsgServiceHelper _instance = null;

    private Properties _templateProps = null;
    /**
     * Template contents keyed by message type, stored only when a template file was found and
     * read, so a missing path or file is looked up again on every call.
     */
    private ConcurrentHashMap _templateMap = null;

    private OFMsgServiceHelper() {
        init();
    }

    private void init() {
        _templateProps = loadProps(OF_TEMPLATE_CONFIG_FILE);
        _templateMap = new ConcurrentHashMap();
    }

    /**
     * Double-checked locking: once the helper exists the fast path skips the lock, and the second
     * null check inside the lock stops two threads that both passed the first check from each
     * building a helper and loading the properties twice.
     */
    public static OFMsgServiceHelper getInstance() {
        if(_instance != null) {
          return _instance;
        }
        synchronized (OFMsgServiceHelper.class) {
          if(_instance == null) {
            _instance = new OFMsgServiceHelper();
          }
        }
    
        return _instance;
    }

    /**
     * Returns the Message Context for an OF request message.
     * @param apiName invoked api/service name.
     * @param msgType message type.
     * @return An instance of <code>com.selnolia.api.msgService.MsgContext</code>
     */
    public MsgContext getMsgContext(String apiName, String msgType) {
      MsgContext msgContext = null;
      try {
        msgContext = (MsgContext)OMWrapper.getObject(MsgContext.class);
        msgContext.setContentType(OF_REQ_MSG_CONTENT_TYPE);
        msgContext.setMessageType(msgType);
        msgContext.setAttribute("ApiName", apiName);
        // Get the template and launch the appropriate template request messages.
        String templateData = (String)_templateMap.get(msgType);
        // If two threads miss the cache together, both read the file and the later put wins.
        if((templateData == null) & !_templateMap.containsKey(msgType)) {
          // Load the message template from config.
          String templateFilePath = (String)_templateProps.get(msgType);
          if(templateFilePath != null) {
            // Read the template from classpath and cache it.
            URL templateURL = locateResource(templateFilePath);
            if(templateURL != null) {
              String contents = inputStreamAsString(templateURL.openStream());
              _templateMap.put(msgType, contents);
              msgContext.setAttribute(OF_TEMPLATE_DATA_KEY, contents);
            } else {
              log.error("Can't locate the template file - "+templateFilePath);
            }
          }
        } else {
          msgContext.setAttribute(OF_TEMPLATE_DATA_KEY, templateData);
        }
        msgContext.setAttribute("InteropApiName", apiName);
        msgContext.setAttribute("IsFlow", "N");
        msgContext.setAttribute("ServiceName", "");
        msgContext.setAttribute("YFSEnvironment.locale", "");
        msgContext.setAttribute("YFSEnvironment.progId", "SterlingHttpTester");
        msgContext.setAttribute("YFSEnvironment.userId", "SterlingHttpTester");
        msgContext.setAttribute("YFSEnvironment.version", "");
        msgContext.setEncoding(DEFAULT_CHARSET);
      } catch(Throwable t) {
        t.printStackTrace();
      }
      return msgContext;
    }
    
    /**
     * Uses the same template lookup as the two-argument overload, but ApiName and InteropApiName
     * both take name, IsFlow becomes Y when isService is true, and no ServiceName attribute is
     * set.
     */
    public MsgContext getMsgContext(String name, String msgType, boolean isService) {
      MsgContext msgContext = null;
      try {
        msgContext = (MsgContext)OMWrapper.getObject(MsgContext.class);
        msgContext.setContentType(OF_REQ_MSG_CONTENT_TYPE);
        msgContext.setMessageType(msgType);
        String templateData = (String)_templateMap.get(msgType);
        if((templateData == null) & !_templateMap.containsKey(msgType)) {
          // Load the message template from config.
          String templateFilePath = (String)_templateProps.get(msgType);
          if(templateFilePath != null) {
            // Read the template from classpath and cache it.
            URL templateURL = locateResource(templateFilePath);
            if(templateURL != null) {
              String contents = inputStreamAsString(templateURL.openStream());
              _templateMap.put(msgType, contents);
              msgContext.setAttribute(OF_TEMPLATE_DATA_KEY, contents);
            } else {
              log.error("Can't locate the template file - "+templateFilePath);
            }
          }
        } else {
          msgContext.setAttribute(OF_TEMPLATE_DATA_KEY, templateData);
        }
        msgContext.setAttribute("ApiName", name);
        msgContext.setAttribute("InteropApiName", name);
        msgContext.setAttribute("IsFlow", "N");
        if(isService) {
          msgContext.setAttribute("IsFlow", "Y");
        }
        if(log.isDebugEnabled()) {
          log.debug("Invoking " + ((isService) ? " FLOW : " : " API : ") + name + " on " + msgContext.getMsgURL());
        }
        msgContext.setAttribute("YFSEnvironment.locale", "");
        msgContext.setAttribute("YFSEnvironment.progId", "SterlingHttpTester");
        msgContext.setAttribute("YFSEnvironment.userId", "SterlingHttpTester");
        msgContext.setAttribute("YFSEnvironment.version", "");
        msgContext.setEncoding(DEFAULT_CHARSET);
      } catch(Throwable t) {
        t.printStackTrace();
      }
      return msgContext;
    }
    
    /**
     * Returns an empty Properties when the resource can't be located, and whatever was loaded
     * before a read failure, which is printed rather than thrown.
     */
    protected static Properties loadProps(String filePath) {
        Properties ret = null;
        try {
            ret = new Properties();
            // Load the file.
            URL fileURL = locateResource(filePath);
            if(fileURL != null) {
              try (InputStream in = fileURL.openStream()) {
                ret.load(in);
              }
            } else {
              log.error("Can't locate the property file - "+filePath);
            
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return ret;
    }    
    
    /**
     * Returns null both when there is no default ResourceLocator, which is logged as an error, and
     * when the locator has no entry for the name, which is logged only at debug level.
     */
    protected static URL locateResource(String resourceName) {
      URL url = null;
      ResourceLocator rl = ResourceLocator.getDefaultResourceLocator();
      if ( rl != null ) {
        ResourceEntry re = rl.getResourceEntry(resourceName);
        if ( re != null ) {
          url = re.getUrl();
          if(log.isDebugEnabled()) {
            log.debug("URL for resource[" + resourceName + "] is [" + url + "]");
          }
        } else {
          if(log.isDebugEnabled()) {
            log.debug("Can't locate resource[" + resourceName + "]");
          }
        }
      } else {
        log.error("Can't get DefaultResourceLocator!");
      }
      return url;
    }
    
  /**
   * Appends a newline after each line, so CRLF endings become LF and non-empty input ends with a
   * newline: "a\r\nb" yields "a\nb\n". The stream is closed when reading completes.
   */
  protected static String inputStreamAsString(InputStream stream) throws IOException {
    BufferedReader br = new BufferedReader(new InputStreamReader(stream));
    StringBuffer sb = new StringBuffer();
    String line = null;
    while ((line = br.readLine()) != null) {
      sb.append(line + "\n");
    }
    br.close();
    return sb.toString();
  }
}
