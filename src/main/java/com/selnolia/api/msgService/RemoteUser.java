package com.selnolia.api.msgService;

import com.selnolia.api.xml.XMLUtils;
import com.selnolia.api.xml.XMLWriter;

import java.io.StringReader;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Remote user object bean
 * Encapsulates authentication information for a remote user, for requests from external systems.
 */
public class RemoteUser {

    /** User login name. */
    private String userLogin;

    /** User full name. */
    private String userFullName;

    /** Authenticator for user, e.g., domain name */
    private String userAuthenticator;

    /** User locale. */
    private String userLocale;


    /** Remote user XML element. */
    public static final String REMOTE_USER = "RemoteUser";

    /** User login XML element. */
    public static final String USER_LOGIN = "UserLogin";

    /** User full name XML element. */
    public static final String USER_FULL_NAME = "UserFullName";

    /** User authenticator XML element. */
    public static final String USER_AUTHENTICATOR = "UserAuthenticator";

    /** User locale XML element. */
    public static final String USER_LOCALE = "UserLocale";


    /**
     *  Default constructor
     */
    public RemoteUser() {
    }

    /**
     * Constructor with user attributes
     * @param userLogin User login name.
     * @param userAuthenticator Authenticator for user, e.g., domain name
     */
    public RemoteUser(String userLogin, String userAuthenticator) {
        // Fields not passed stay null.
        this.userLogin = userLogin;
        this.userAuthenticator = userAuthenticator;
    }

    /**
     * Constructor with user attributes
     * @param userLogin User login name.
     * @param userAuthenticator Authenticator for user, e.g., domain name
     * @param userFullName User full name.
     */
    public RemoteUser(String userLogin, String userAuthenticator, String userFullName) {
        // Parameter order is login, authenticator, full name, which differs from the element order
        // written by toXML and printXML.
        this.userLogin = userLogin;
        this.userAuthenticator = userAuthenticator;
        this.userFullName = userFullName;
    }

    /**
     * Constructor with user attributes
     * @param userLogin User login name.
     * @param userAuthenticator Authenticator for user, e.g., domain name
     * @param userFullName User full name.
     * @param userLocale User locale.
     */
    public RemoteUser(String userLogin, String userAuthenticator, String userFullName, String userLocale) {
        this.userLogin = userLogin;
        this.userAuthenticator = userAuthenticator;
        this.userFullName = userFullName;
        this.userLocale = userLocale;
    }

    /**
     * Return user login name.
     * @return User login name.
     */
    public String getUserLogin() {
        return userLogin;
    }

    /**
     * Set user login name.
     * @param userLogin User login name.
     */
    public void setUserLogin(String userLogin) {
        this.userLogin = userLogin;
    }

    /**
     * Return user authenticator.
     * @return User authenticator, e.g., domain name
     */
    public String getUserAuthenticator() {
        return userAuthenticator;
    }

    /**
     * Set user authenticator.
     * @param userAuthenticator User authenticator, e.g., domain name
     */
    public void setUserAuthenticator(String userAuthenticator) {
        this.userAuthenticator = userAuthenticator;
    }

    /**
     * Return user full name.
     * @return User full name.
     */
    public String getUserFullName() {
        return userFullName;
    }

    /**
     * Set user full name.
     * @param userFullName User full name.
     */
    public void setUserFullName(String userFullName) {
        this.userFullName = userFullName;
    }

    /**
     * Return user locale.
     * @return User locale.
     */
    public String getUserLocale() {
        return userLocale;
    }

    /**
     * Set user locale.
     * @param userLocale User locale.
     */
    public void setUserLocale(String userLocale) {
        this.userLocale = userLocale;
    }

    /**
     * Returns remote user XML string.
     * @return Remote user XML string.
     */
    public String toXML() {
        // Writes the four child elements in fixed order: login, full name, authenticator, locale.
        // Tabs indent RemoteUser once and its children twice, so the block sits one level inside
        // an enclosing element. For login "u1" the second line is
        // "\t\t<UserLogin>u1</UserLogin>\n".
        StringBuffer sb = new StringBuffer();
        sb.append("\t<").append(REMOTE_USER).append(">\n");
        sb.append("\t\t<").append(USER_LOGIN).append(">").
                append(XMLUtils.escape(getUserLogin())).
                append("</").append(USER_LOGIN).append(">\n");
        sb.append("\t\t<").append(USER_FULL_NAME).append(">").
                append(XMLUtils.escape(getUserFullName())).
                append("</").append(USER_FULL_NAME).append(">\n");
        sb.append("\t\t<").append(USER_AUTHENTICATOR).append(">").
                append(XMLUtils.escape(getUserAuthenticator())).
                append("</").append(USER_AUTHENTICATOR).append(">\n");
        sb.append("\t\t<").append(USER_LOCALE).append(">").
                append(XMLUtils.escape(getUserLocale())).
                append("</").append(USER_LOCALE).append(">\n");
        sb.append("\t</").append(REMOTE_USER).append(">\n");
        return sb.toString();
    }

    /**
     * Prints this object as an XML into a XMLWriter.
     * @param xw an XMLWriter.
     * @throws SAXException
     */
    public void printXML(XMLWriter xw) throws SAXException {
        // Writes the same elements in the same order as toXML, so both forms describe the user the
        // same way; the start and end tags must stay balanced.
        xw.startElement(REMOTE_USER);
        // User Login
        xw.dataElement(USER_LOGIN, getUserLogin());
        // User Full Name
        xw.dataElement(USER_FULL_NAME, getUserFullName());
        // User authenticator
        xw.dataElement(USER_AUTHENTICATOR, getUserAuthenticator());
        // User locale
        xw.dataElement(USER_LOCALE, getUserLocale());
        xw.endElement(REMOTE_USER);
    }

    /**
     * Reads a remote user from its XML, as toXML and printXML write it.
     * @param s The XML <code>String</code>
     * @return the remote user, or null if the XML can't be parsed.
     */
    public static RemoteUser fromXML(String s) {
        return (RemoteUser) XMLMarshallingHelper.parse(new InputSource(new StringReader(s)),
                MsgBuilderFactory.getRemoteUserBuilder());
    }
}
