/*
 * Wraps a SOAP message as an Apache SOAP Envelope plus DOM copies of its header and body, the body
 * built lazily when needed. A message arrives either as a stream or as DOM documents. unmarshal
 * parses a stream and converts a SOAP 1.2 envelope to the 1.1 namespace that Envelope.unmarshall
 * expects, while remembering the version. DOM documents instead become the single header and body
 * entries of a new envelope. marshal writes the envelope back with the namespace that matches the
 * recorded version, and toString and toByteArray both build on marshal.
 */
package com.selnolia.api.msgService;

import com.selnolia.api.xml.SelnoliaParserException;
import com.selnolia.api.xml.DOMSerializer;
import com.selnolia.api.xml.XMLParser;
import com.selnolia.api.xml.XMLUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.soap.Body;
import org.apache.soap.Envelope;
import org.apache.soap.Header;
import org.apache.soap.rpc.SOAPContext;
import org.apache.soap.util.xml.QName;
import org.apache.soap.util.xml.XMLJavaMappingRegistry;
import org.apache.soap.util.xml.XMLParserUtils;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 *  SoapObject is the wrapper class for all the structure of SOAP such as the <soapenv:Header> part and <soapenv:Body> part.
 *
 */

public class SoapObject 
{
  private static final Logger log = LogManager.getLogger(SoapObject.class);

	/**
	 * The envelope that every output method marshals; toString returns "" and toByteArray returns
	 * null when it is null.
	 */
	private Envelope	m_msgEnv = null;
	
	private Document	m_headerMsg = null;
	private Document	m_bodyMsg =null;
	private String		m_targetNamespace = null;
	private String		m_msgName = null;
	/**
	 * Attributes of the parsed envelope root, set by unmarshal and read by getBodyPart. As a live
	 * DOM map it reflects the root after the 1.2 namespace rewrite, and it stays null for objects
	 * built from Documents.
	 */
	private NamedNodeMap	m_envAttrs = null;
  /**
   * Holds "1.1" or "1.2" after unmarshal, and is null for Document-built objects until
   * setSoapVersion is called; marshal treats any value other than "1.2" as 1.1.
   */
  private String m_soapVersion = null;

	/**
	 * Charset name that toByteArray() passes to OutputStreamWriter; Java accepts UTF8 as an alias
	 * of UTF-8.
	 */
	private static final String DEFAULT_ENCODING = "UTF8";

  private static final String SOAP_1_2_NS = "http://www.w3.org/2003/05/soap-envelope";
  private static final String SOAP_1_1_NS = "http://schemas.xmlsoap.org/soap/envelope/";


	/**
	 * Only the first body entry is inspected: its namespace and local name become the target
	 * namespace and the message name.
	 */
	public SoapObject(InputStream soapStream) throws SoapException
	{
		try
		{
			m_msgEnv = unmarshal(soapStream);
			Body body = m_msgEnv.getBody();
			// With no body entries, elementAt throws and the general catch below wraps that in a
			// SoapException; a null first entry gets fault code -2.
			Element e = (Element)body.getBodyEntries().elementAt(0);
			
			if (e != null)
			{
				m_targetNamespace = e.getNamespaceURI();
				m_msgName = e.getLocalName();
				if(log.isDebugEnabled()) log.debug("*** TargetNameSpace = " +m_targetNamespace);
				if(log.isDebugEnabled()) log.debug("*** MessageName = " + m_msgName);
			}
			else
			{
				throw new SoapException(-2, "Message envelope's body is empty!");
			}
		}
		catch ( SoapException se)
		{
			// Rethrown as is, so the message and fault code set above or in unmarshal are not
			// wrapped a second time.
			throw se;
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new SoapException(e);
       	}
	}

	/**
	 * Builds an envelope with bodyDoc's root element as its single body entry and no header;
	 * failures are printed, not thrown.
	 */
	public SoapObject(Document bodyDoc)
	{
		try
		{
			m_bodyMsg = bodyDoc;

			m_msgEnv = new Envelope();
			
			Body msgBody = new Body();
			Vector	bodyEntries = new Vector();

			Document doc = newDocument();
			// importNode makes a deep copy owned by a fresh document, so later changes to bodyDoc
			// do not reach the envelope; bodyDoc itself is kept in m_bodyMsg and returned by
			// getBodyPart.
			Node n = doc.importNode(m_bodyMsg.getDocumentElement(), true);
			bodyEntries.addElement(n);
			
			msgBody.setBodyEntries(bodyEntries);

			m_msgEnv.setBody(msgBody);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

    /**
     * Works like the body-only constructor, but a non-null headerDoc also becomes the single
     * header entry; a null headerDoc leaves the envelope without a header.
     */
    public SoapObject(Document headerDoc, Document bodyDoc)
	{
		try
		{
			m_headerMsg = headerDoc;
			m_bodyMsg = bodyDoc;

			m_msgEnv = new Envelope();

			if (headerDoc != null)
			{
				Header header = new Header();
			
				Vector v = new Vector();

				Document doc = newDocument();

				Node n = doc.importNode(headerDoc.getDocumentElement(), true);
				v.addElement(n);

				header.setHeaderEntries(v);

				m_msgEnv.setHeader(header);
			}
			
			Body msgBody = new Body();
			Vector	bodyEntries = new Vector();

			Document doc = newDocument();
			Node n = doc.importNode(m_bodyMsg.getDocumentElement(), true);
			bodyEntries.addElement(n);
			
			msgBody.setBodyEntries(bodyEntries);

			m_msgEnv.setBody(msgBody);
			// toString marshals the whole envelope, so every construction costs a full
			// serialization, which is logged at info level.
			String soapStr = this.toString();
	            log.info("SOAP message=\n"+soapStr);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}


    public org.apache.soap.Envelope getEnvelope()
	{
		return m_msgEnv;
	}
    /**
     * Returns the body Document, building it on the first call from the first body entry of a
     * parsed envelope and caching it in m_bodyMsg. For Document-built objects the stored bodyDoc
     * is returned unchanged; null is returned if a new document can't be created.
     */
    public org.w3c.dom.Document getBodyPart()
	{
		if (m_bodyMsg == null && m_msgEnv != null)
		{
			// Let's build the body part Document
	    	Body body = m_msgEnv.getBody();
			Element e = (Element)body.getBodyEntries().elementAt(0);
		
			XMLParser parser = new XMLParser();
			try
			{
				m_bodyMsg = parser.newDocument();
			}
			catch (SelnoliaParserException e1)
			{
				e1.printStackTrace();
				return null;
			}
			
			if (m_envAttrs != null)
			{
				int i = m_envAttrs.getLength();
				for (int j = 0; j < i; j++)
				{
					Attr attr = (Attr)m_envAttrs.item(j);
					
					// DOM getAttribute returns an empty string for an absent attribute, so both
					// checks mean the attribute is missing. Only missing root attributes are
					// copied, for example a namespace declaration present only on the envelope
					// root; values already on the entry win.
					String bodyAttr = e.getAttribute(attr.getName());
					if (bodyAttr == null 
						|| bodyAttr.length() == 0)
					{
						if (log.isDebugEnabled())
							log.debug("**** adding attr Name=" + attr.getName()
								+ " Value= " + attr.getValue());
						
						// setAttribute acts on the entry inside the envelope itself, so the added
						// attributes also appear when the envelope is marshalled later.
						e.setAttribute(attr.getName(), attr.getValue());
					}
					else
					{
						if (log.isDebugEnabled())
							log.debug("**** attr Name=" + attr.getName()
								+ " already exist with value["
								+ bodyAttr
								+ "] - so NOT adding");
					}
				}
			}

			// The entry is deep-copied into the new document and becomes its root element.
			Node n = m_bodyMsg.importNode(e, true);
			m_bodyMsg.appendChild(n);

      	  if(log.isDebugEnabled()) log.debug("Soap body part=" + XMLUtils.DOMtoString(m_bodyMsg));
		}
		
		return m_bodyMsg;
	}

	public String getTargetNamespace()
	{
		return m_targetNamespace;
	}

	public String getMessageName()
	{
		return m_msgName;
	}
	public String getSoapVersion() {
		return m_soapVersion;
	}

	public void setSoapVersion(String version) {
		m_soapVersion = version;
	}

	/**
	 * Parses the stream with external entities replaced by empty input, then records the root
	 * attributes and the SOAP version. It returns an Envelope built from a SOAP 1.1 form of the
	 * document, and turns parse failures and a null document into SoapExceptions.
	 */
	private Envelope unmarshal(InputStream soapStream) throws SoapException
	{

		Document doc = null;
		try {
		    DocumentBuilder xdb = XMLParserUtils.getXMLDocBuilder();
		    // Never resolve external entities of the incoming message
		    xdb.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
		    doc = xdb.parse(new InputSource(soapStream));

		} catch (IOException ioe) {
		    ioe.printStackTrace();
		    throw new SoapException ("Parsing error", ioe);
		} catch (SAXException saxe) {
		    saxe.printStackTrace();
		    throw new SoapException ("Parsing error", saxe);
		}

		if ( doc == null ) {
		    throw new SoapException("Parsing error, can't unmarshal the stream into SOAP envelope");
		}

		m_envAttrs = doc.getDocumentElement().getAttributes();
		m_soapVersion = "1.1";
		String envNSAttr = null;
		if (m_envAttrs != null) {
			int i = m_envAttrs.getLength();
			for (int j = 0; j < i ; j++) {
				Attr attr = (Attr)m_envAttrs.item(j);
				// The loop does not stop at a match, so when several attributes hold the 1.2
				// namespace, the last one's name is the one rewritten. Example: a root declaring
				// xmlns:env with the 1.2 URI gives version "1.2" and envNSAttr "xmlns:env".
				if (attr.getValue().equals(SOAP_1_2_NS)) {
					// Its 1.2
					m_soapVersion = "1.2";
					envNSAttr = attr.getName();
				}
			}
		}
				
		Element docElement = doc.getDocumentElement();
		Document soap11Doc = doc;

		
		if (m_soapVersion.equals("1.2")) {
			// Now, convert the document with the namespace of SOAP 1.1
			// In that way Apache SOAP would be able to parse it.
			if (log.isDebugEnabled()) {
				  log.debug("Setting attribute "+envNSAttr+" to "+SOAP_1_1_NS+" value");
			}
			// Changing the declaration alone does not change the namespace URIs already bound to
			// parsed nodes. The serialize-and-parse round trip below is what rebinds the elements
			// using that prefix to the 1.1 namespace.
			docElement.setAttribute(envNSAttr, SOAP_1_1_NS);

			// To create a deep copy of the document, Serialize and DeSerialize
			ByteArrayOutputStream outStrm = new ByteArrayOutputStream();
			try {
				DOMSerializer.serialize(doc, outStrm);
				
				byte [] byteArr = outStrm.toByteArray();
				ByteArrayInputStream inStrm = new ByteArrayInputStream(byteArr);

				DocumentBuilder xdb = XMLParserUtils.getXMLDocBuilder();
				soap11Doc = xdb.parse(new InputSource(inStrm));
			
			} catch ( Exception exc) {
				log.error("Exception while unmarshaling the soap envelope", exc);
				throw new SoapException("Parsing error while constructing Soap 1.1 envelope", exc);
			}
		}
		
		if (log.isDebugEnabled()) {
			log.debug ("Soap version of unmarshalled object = "+m_soapVersion);
			log.debug ("Namespace URI of the constructed SOAP11 document = "+soap11Doc.getDocumentElement().getNamespaceURI());
		}

		// For a 1.1 message the document passed here is the parsed document itself.
		Envelope msgEnv = Envelope.unmarshall(soap11Doc.getDocumentElement());
		if (log.isDebugEnabled()) log.debug("Message Envelope=" + msgEnv.toString());

		return msgEnv;
		
	}

	/**
	 * Declares the SOAP-ENV prefix with the namespace for m_soapVersion before writing. A message
	 * read as 1.2 is therefore written back with the 1.2 namespace, even though Apache SOAP
	 * handled it as 1.1. The attribute stays set on m_msgEnv after the call.
	 */
	public void marshal(Writer soapWriter) throws SoapException
	{
		try
		{
		    if(log.isDebugEnabled()) log.debug("Soap version of marshalled object = "+m_soapVersion);
		    if ("1.2".equals(m_soapVersion)) {
			    m_msgEnv.setAttribute(new QName("http://www.w3.org/2000/xmlns/", "SOAP-ENV"), SOAP_1_2_NS);
		    } else {
			    m_msgEnv.setAttribute(new QName("http://www.w3.org/2000/xmlns/", "SOAP-ENV"), SOAP_1_1_NS);
		    }
		    m_msgEnv.marshall(soapWriter, new XMLJavaMappingRegistry(), new SOAPContext());
		}
		catch (IllegalArgumentException iae)
		{
			throw new SoapException("Error writing SOAP object", iae);
		}
		catch (IOException ioe)
		{
			throw new SoapException("Error writing SOAP object", ioe);
		}
	}

	/**
	 * Sets an encodingStyle attribute qualified by the SOAP 1.2 namespace, then marshals the whole
	 * envelope as marshal does, but without setting the SOAP-ENV declaration.
	 */
	public void marshalBody(Writer soapWriter) throws SoapException
	{
		try
		{
			m_msgEnv.setAttribute(new QName(SOAP_1_2_NS, "encodingStyle"), "http://schemas.xmlsoap.org/soap/encoding/");
			m_msgEnv.marshall(soapWriter, new XMLJavaMappingRegistry(), new SOAPContext());
		}
		catch (IllegalArgumentException iae)
		{
			throw new SoapException("Error writing SOAP object", iae);
		}
		catch (IOException ioe)
		{
			throw new SoapException("Error writing SOAP object", ioe);
		}
	}
	
	
	/**
	 * Provide a String representation of this object.
	 * @return String "" if empty structure, null if it can't be marshalled
	 */
	@Override
	public String toString()
	{
		// An empty string means there is no envelope and null means marshal failed, so callers
		// must tell these two cases apart.
		if (this.m_msgEnv == null)
			return "";
		
		StringWriter sw = new StringWriter();
		try
		{
			marshal(sw);
		}
		catch (SoapException se)
		{
			se.printStackTrace();
			return null;
		}
		return sw.toString();
	}

	public byte[] toByteArray()
	{
		return toByteArray(DEFAULT_ENCODING);
	}

	/**
	 * Returns null when there is no envelope or writing fails; an unsupported charset name falls
	 * back to the platform default encoding with a warning.
	 */
	public byte[] toByteArray(String enc)
	{
		if (this.m_msgEnv == null)
			return null;
		
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Writer w = null;
		try
		{
			w = new OutputStreamWriter(out, enc);
		}
		catch (UnsupportedEncodingException uee)
		{
			log.warn("Unsupported encoding while marshalling SOAP Object ["+enc+"]");
			w = new OutputStreamWriter(out);
		}
		try
		{	
			marshal(w);
		}
		catch (SoapException se)
		{
			se.printStackTrace();
			return null;
		}
		try
		{
			// OutputStreamWriter buffers encoded characters, so without this flush the returned
			// array could miss the end of the message.
			w.flush();
		}
		catch (IOException ioe)
		{
			ioe.printStackTrace();
			return null;
		}
		return out.toByteArray();
	}
	
	private Document newDocument()
	{
	
		DocumentBuilder xdb = XMLParserUtils.getXMLDocBuilder();
		Document doc = xdb.newDocument();

		return doc;
	}
  
  /**
   * Command-line check that parses the named file and builds its body part, relying on debug
   * logging for output; any failure prints its message and stack trace.
   */
  public static void main(String[] args) {
    if ( args.length != 1) {
      System.out.println("Usage: SoapObject <SOAP message filename>");
      return;
    }

    System.out.println("Parsing the SOAP message: ["+args[0]);
    SoapObject soapObject = null;
    try {
      soapObject = new SoapObject( new FileInputStream(args[0]));

      soapObject.getBodyPart();
      
    } catch ( Exception e) {
      System.out.println("Error parsing the document ["+args[0]+"]: "+e.getMessage());
      e.printStackTrace();
      return;
    }
  
  }
  
}
