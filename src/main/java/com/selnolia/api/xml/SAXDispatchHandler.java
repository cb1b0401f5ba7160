package com.selnolia.api.xml;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX content handler that hands parts of a document to other handlers. Each element whose name
 * is a key of the dispatch map, and each other child of the root element (a business object,
 * handed to the "BusinessObject" entry), goes to a new instance of the entry's handler class.
 * That handler gets every event of the element through handleStartElement/handleEndElement, and
 * when the element ends, endDispatch receives the handler's content model. Elements that are not
 * dispatched go to this handler's own handleStartElement/handleEndElement.
 */
public abstract class SAXDispatchHandler extends DefaultHandler {
    private static final Logger log = LogManager.getLogger(SAXDispatchHandler.class);

    public static final String BUSINESS_OBJECT = "BusinessObject";

    private XMLReader parser;
    private ArrayList dispatchers = new ArrayList();
    private HashMap parameters = new HashMap();
    private StringBuffer text = new StringBuffer();
    private String textValue;
    /** Open elements of the document. */
    private int level = 0;
    /** Open elements of the element being dispatched. */
    private int dispatchLevel = 0;
    private DispatchConfig dispatchConfig;

    public abstract void handleStartElement(String uri, String localName, String qName,
        Attributes atts) throws SAXException;

    public abstract void handleEndElement(String uri, String localName, String qName)
        throws SAXException;

    public abstract Object getContentModel();

    public void setParser(XMLReader parser) {
        this.parser = parser;
    }

    public void addDispatcher(SAXDispatchHandler dispatcher) {
        dispatchers.add(dispatcher);
    }

    /**
     * The newest dispatcher, or this handler when it has none.
     */
    public SAXDispatchHandler getCurrentDispatcher() {
        return dispatchers.isEmpty() ? this
            : (SAXDispatchHandler) dispatchers.get(dispatchers.size() - 1);
    }

    /**
     * Maps element names to DispatchConfig entries; null means no dispatching.
     */
    public HashMap getDispatchMap() {
        return null;
    }

    public void setParameter(String name, Object value) {
        parameters.put(name, value);
    }

    /**
     * Text of the element that just ended, trimmed.
     */
    public String getTextValue() {
        return textValue;
    }

    public void println(String s) {
        if (log.isDebugEnabled()) log.debug(s);
    }

    /** Called at the start of the document. */
    public void startHandler() {
        level = 0;
        dispatchLevel = 0;
    }

    /** Called at the end of the document. */
    public void endHandler() {
    }

    public boolean isThisABusinessObject(String uri, String localName, String qName,
        Attributes atts) {
        HashMap map = getDispatchMap();
        return map != null && level == 1 && !map.containsKey(qName);
    }

    /**
     * Hands the element to a new handler of its dispatch entry, which becomes the current
     * dispatcher.
     */
    public void startDispatch(String uri, String localName, String qName, Attributes atts)
        throws SAXException {
        HashMap map = getDispatchMap();
        DispatchConfig dc = (DispatchConfig) map.get(map.containsKey(qName) ? qName : BUSINESS_OBJECT);
        SAXDispatchHandler handler;
        try {
            handler = (SAXDispatchHandler) dc.getHandlerClass().getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new SAXException("Can't create the handler for [" + qName + "]", e);
        }
        handler.setParser(parser);
        dispatchConfig = dc;
        dispatchLevel = 1;
        addDispatcher(handler);
        handler.handleStartElement(uri, localName, qName, atts);
    }

    /**
     * Ends the current dispatch: events go back to the previous dispatcher.
     */
    public void endDispatch(String handlerElementName, Object model) throws SAXException {
        dispatchers.remove(dispatchers.size() - 1);
    }

    public void startDocument() throws SAXException {
        startHandler();
    }

    public void endDocument() throws SAXException {
        endHandler();
    }

    public void startElement(String uri, String localName, String qName, Attributes atts)
        throws SAXException {
        text.setLength(0);
        SAXDispatchHandler current = getCurrentDispatcher();
        if (current != this) {
            dispatchLevel++;
            current.handleStartElement(uri, localName, qName, atts);
        } else if (getDispatchMap() != null && (getDispatchMap().containsKey(qName)
            || isThisABusinessObject(uri, localName, qName, atts))) {
            startDispatch(uri, localName, qName, atts);
        } else {
            handleStartElement(uri, localName, qName, atts);
        }
        level++;
    }

    public void endElement(String uri, String localName, String qName) throws SAXException {
        level--;
        SAXDispatchHandler current = getCurrentDispatcher();
        current.textValue = text.toString().trim();
        text.setLength(0);
        current.handleEndElement(uri, localName, qName);
        if (current != this && --dispatchLevel == 0) {
            endDispatch(dispatchConfig.getElementName(), current.getContentModel());
        }
    }

    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }
}
