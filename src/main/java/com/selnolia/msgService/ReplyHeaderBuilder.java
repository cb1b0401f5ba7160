/*
 * Builds a ReplyHeader from its XML element, copying the text of each known child element into the
 * matching field when that child closes.
 */
package com.selnolia.msgService;

import com.selnolia.api.msgService.ReplyHeader;
import com.selnolia.api.xml.SAXDispatchHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ReplyHeaderBuilder extends SAXDispatchHandler {
	private ReplyHeader replyHeader;
	public ReplyHeader getReplyHeader() {
		return replyHeader;
	}
	

	public ReplyHeaderBuilder() {
		super();
	}

	public void handleStartElement(
			String uri, String localName, String qName, Attributes atts)
		throws SAXException
	{
		// Each ReplyHeader start tag replaces any earlier header; the child branches below assume
		// this has already run, otherwise replyHeader is null.
		if (qName.equals("ReplyHeader")) {
			replyHeader = new ReplyHeader();
		} 
	}

	public void handleEndElement(String uri, String localName, String qName)
		throws SAXException
	{
		// The value comes from getTextValue; element names not listed here are ignored.
		if (qName.equals("ReplyStatusCode")) {
			replyHeader.setReplyStatusCode(getTextValue());
		}
		else if (qName.equals("ReplyStatusMessage")) {
			replyHeader.setReplyStatusMessage(getTextValue());
		}
		else if (qName.equals("UserInfoMessage")) {
			replyHeader.setUserInfoMessage(getTextValue());
		}
		else if (qName.equals("InResponseToID")) {
			replyHeader.setInResponseToID(getTextValue());
		}
		else if (qName.equals("ReplyHeader")) {
		}
	}

	public Object getContentModel() {
		return replyHeader;
	}
	
}
