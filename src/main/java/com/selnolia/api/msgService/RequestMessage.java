package com.selnolia.api.msgService;

import com.selnolia.api.dataservices.IData;
import com.selnolia.api.xml.SelnoliaParserException;
import com.selnolia.api.xml.DataWriter;
import com.selnolia.api.xml.XMLParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;

/**
* RequestMessage object encapsulates a request message made of a MessageHeader,
* a RemoteUser and a list of IData instances.
* 
* The message is written out as XML with the DataWriter class (see printXML() and toXML()),
* and can be turned into a DOM document with toDOM().
*/
public class RequestMessage {
	/**
	* root element in the RequestMessage XML
	*/
	public static final String ROOT_ELEMENT = "Selnolia";

	private MessageHeader messageHeader;
	private RemoteUser remoteUser = null;
	/**
	 * Starts empty and is never replaced, so the list setters append to it. getDataBeans returns
	 * this same list, so a caller's edits to it show up in the next XML output.
	 */
	private ArrayList beanList	= new ArrayList();

	/**
	* Default RequestMessage constructor
	*/
	public RequestMessage() { }

	/**
	* RequestMessage constructor
	* @param messageHeader the MessageHeader element
	* @param remoteUser the RemoteUser element
	*/
	public RequestMessage(MessageHeader messageHeader, RemoteUser remoteUser) {
		this.messageHeader = messageHeader;
		this.remoteUser = remoteUser;
	}

	/**
	* Construct a RequestMessage with a single IData instance
	* such as Content and Product.
	* @param messageHeader the MessageHeader element
	*/
	public RequestMessage(MessageHeader messageHeader, RemoteUser remoteUser, IData dataBean) {
		this.messageHeader=messageHeader;
		this.remoteUser=remoteUser;
		// A null dataBean is stored as given; printXML skips null entries.
		beanList.add(dataBean);
	}

	/**
	* Construct a RequestMessage with a list of IData instances
	* such as Content and Product.
	* @param messageHeader the MessageHeader element
	*/
	public RequestMessage(MessageHeader messageHeader, RemoteUser remoteUser, List beanList) {
		this.messageHeader=messageHeader;
		this.remoteUser=remoteUser;
		// A null list leaves the message with no data beans. The elements are copied, so later
		// changes to the caller's list do not reach this message.
		if (beanList!=null)
		{
			this.beanList.addAll(beanList);
		}
		
	}

	/**
	* Gets the MessageHeader element
	*/
	public MessageHeader getMessageHeader() {
		return messageHeader;
	}
	/**
	* Sets the MessageHeader element
	* @param messageHeader the MessageHeader
	*/
	public void setMessageHeader(MessageHeader messageHeader) {
		this.messageHeader=messageHeader;
	}

    /**
    * Gets the RemoteUser element
    */
    public RemoteUser getRemoteUser() {
        return remoteUser;
    }
    /**
    * Sets the RemoteUser element
    * @param remoteUser the RemoteUser
    */
    public void setRemoteUser(RemoteUser remoteUser) {
        this.remoteUser = remoteUser;
    }

	public List getDataBeans() {
		return beanList;
	}

	/**
	* Sets an IData instance of this request message
	* @param dataBean the IData instance
	*/
	public void setDataBean(IData dataBean) {
		// Appends to the beans already held and never replaces them, despite the name.
		beanList.add(dataBean);
	}
	/**
	* Sets a list of IData instances of this request message
	* @param beanList a list of IData instances
	*/
	public void setDataBeans(List beanList) {
		// Appends to any beans already held. Unlike the constructor there is no null check, so a
		// null list throws NullPointerException from ArrayList.addAll.
		this.beanList.addAll(beanList);
	}

	/**
	* Returns the XML representation of this request message
	*/
	public String toXML() {
		StringWriter sw = new StringWriter();
		printXML(sw);
		return sw.toString();
	}

	/**
	* Prints the XML representation of this request message to a stream
	* @param out output stream where the XML message is written
	*/
	public void printXML(OutputStream out) {
		OutputStreamWriter osw = new OutputStreamWriter(out);
		printXML(osw);
	}

	/**
	* Prints the XML representation of this request message to a writer
	* @param w writer where the XML message is written
	*/
	public void printXML(Writer w) {
		try {
			DataWriter dw = new DataWriter(w);

			// Output order is header, remote user, then each non-null bean, all inside one
			// Selnolia root element.
			dw.startDocument();
			dw.startElement(ROOT_ELEMENT);

			// call printXML of each XML element
			if (messageHeader != null) {
				messageHeader.printXML(dw);
			}
			if (remoteUser != null) {
				remoteUser.printXML(dw);
			}
			Iterator it = beanList.iterator();
			while (it.hasNext()) {
				IData bean = (IData)it.next();
				if (bean!=null) {
					bean.printXML(dw);
				}
			}
			dw.endElement(ROOT_ELEMENT);
			dw.endDocument();

		}
		catch (Exception e) {
			// The writer may hold partial output; toDOM reports this as a parser exception.
			throw new IllegalStateException("Can't write request message", e);
		}

	}

    /* beans integration */
    public Document toDOM() throws SelnoliaParserException {
        // The XML is written out and then parsed again, so the returned Document shares no nodes
        // with this message.
        ByteArrayOutputStream reqStream = new ByteArrayOutputStream();
        try {
            printXML(reqStream);
        } catch (IllegalStateException e) {
            throw new SelnoliaParserException("Can't write request message", e);
        }
		return new XMLParser().parse(new ByteArrayInputStream(reqStream.toByteArray()));
    }
    /* end: beans integration */


}
