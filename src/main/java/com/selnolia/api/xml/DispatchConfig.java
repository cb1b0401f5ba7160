package com.selnolia.api.xml;

/**
 * An entry of a dispatch map: the elements it names are handed to a new instance of the handler
 * class.
 */
public class DispatchConfig {
    private String elementName;
    private Class handlerClass;

    public DispatchConfig(String elementName, Class handlerClass) {
        this.elementName = elementName;
        this.handlerClass = handlerClass;
    }

    public String getElementName() { return elementName; }

    public Class getHandlerClass() { return handlerClass; }
}
