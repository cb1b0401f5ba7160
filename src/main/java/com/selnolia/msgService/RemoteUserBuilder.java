/*
 * Builds a RemoteUser from SAX events. A RemoteUser start tag creates a new object, and the end
 * tags of four field elements copy the current text into it, matched by qualified name. A later
 * RemoteUser element replaces the earlier object. Both getters return the latest object, or null
 * before any start tag.
 */
package com.selnolia.msgService;

import com.selnolia.api.msgService.RemoteUser;
import com.selnolia.api.xml.SAXDispatchHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class RemoteUserBuilder extends SAXDispatchHandler {
  private RemoteUser remoteUser;
  
  public RemoteUser getRemoteUser() {
    return remoteUser;
  }

  public void handleStartElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
    if ( qName.equals("RemoteUser") ) {
      remoteUser = new RemoteUser();
    }
  }
  
  public void handleEndElement(String uri, String localName, String qName) throws SAXException {
    // Requires a RemoteUser start tag first; otherwise remoteUser is still null when a field tag
    // ends.
    if ( qName.equals( "UserLogin" ) )
      remoteUser.setUserLogin( this.getTextValue());
    else if ( qName.equals("UserFullName" ) )
      remoteUser.setUserFullName( this.getTextValue());
    else if ( qName.equals("UserAuthenticator" ))
      remoteUser.setUserAuthenticator(this.getTextValue());
    else if ( qName.equals("UserLocale" ))
      remoteUser.setUserLocale(this.getTextValue());
    else if ( qName.equals( "RemoteUser" ) ) {
      // nothing
    }
  }
  
  public Object getContentModel() {
    return remoteUser;
  } 

}
