package com.selnolia.api.msgService;

/**
 * Two-way conversion between an object and an XML string. fromXML is called on an instance.
 */
public interface Xmlizable {
	/**
		xml-ify this object
	*/
	public String toXML();
	/**
		return an object from xml
	*/
	public Xmlizable fromXML(String xml);
}
