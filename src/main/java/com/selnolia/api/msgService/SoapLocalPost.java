package com.selnolia.api.msgService;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.UnknownHostException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Posts SoapObject requests locally and reads the SOAP reply.
 */

public class SoapLocalPost extends LocalPost
{
    private static final Logger log = LogManager.getLogger(SoapLocalPost.class);
    static final boolean _DEBUG = true;
    InputStream response = null;

    /**
     * Constructor.
     * @param urlString the URL to post to
     * @throw UnknowHostException, IOException if socket can't be opened for the host
     *  and port provided.
     * @throw ClassNotFoundException, InstantiationException, IllegalAccessException
     * 	if failure for socket factory creation
     */
public SoapLocalPost
	(
		String urlString
	)
	throws
		UnknownHostException,
		IOException,
		ClassNotFoundException,
		InstantiationException,
		IllegalAccessException
	{
		super(urlString);
	}

    /**
     * Constructor which includes setting of the log file.
     * @param urlString the URL to post to
     * @param logFilename file used for logging
     */
public SoapLocalPost
	(
		String urlString,
		String logFilename
	)
	throws
		UnknownHostException,
		IOException,
		ClassNotFoundException,
		InstantiationException,
		IllegalAccessException
	{
		super(urlString, logFilename);
	}

	/**
	 * Post passed in SoapObject.
	 * @param  soapRequest the Soap object to be posted.
	 * @return the SOAP reply, or null if the reply can't be parsed.
	 * @exception IOException for file not found, cannot open.
	 */
public SoapObject postSoapObject(SoapObject soapRequest)
    throws FileNotFoundException, IOException
{
    // strMsg is null if the envelope cannot be marshalled, and "" if there is no envelope.
    String strMsg = soapRequest.toString();
    if (log.isDebugEnabled()) {
      log.debug("SOAP request being posted:\n" + strMsg);
    }

    // Encoded as UTF8. This is null when there is no envelope or marshalling fails.
    byte[] b = soapRequest.toByteArray();
    InputStream is = postBytes(b, "text/xml");

    SoapObject soapObj=null;
    // A reply that cannot be parsed is logged and the method returns null instead of throwing, so
    // callers must check for null.
    try {
        soapObj = new SoapObject(is);
    } catch (SoapException se) {
        log.error(se, se);
    }

    if (log.isDebugEnabled()) {
      log.debug("SOAP response that is received:\n" + soapObj);
    }

    return soapObj;
}

}
