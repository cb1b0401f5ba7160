package com.selnolia.api.converter;

import com.selnolia.api.resourceLocator.ResourceEntry;
import com.selnolia.api.resourceLocator.ResourceLocator;

/**
 * Finds the converter between two message categories for a message type: the stylesheet resource
 * <code>sourceCategory/targetCategory/msgType.xsl</code>.
 */
public class ConverterFactory {
    private static final ConverterFactory theFactory = new ConverterFactory();

    public static ConverterFactory getConverterFactory() {
        return theFactory;
    }

    /**
     * Converter for a request on its way out, or null when there is none.
     */
    public Converter getOutgoingConverter(String msgType, String sourceCategory,
        String targetCategory) throws ConverterException {
        return getConverter(msgType, sourceCategory, targetCategory);
    }

    /**
     * Converter for a reply on its way back; ConverterException when there is none.
     */
    public Converter getIncomingConverter(String msgType, String sourceCategory,
        String targetCategory) throws ConverterException {
        Converter c = getConverter(msgType, sourceCategory, targetCategory);
        if (c == null) {
            throw new ConverterException(
                "No stylesheet " + stylesheet(msgType, sourceCategory, targetCategory), null);
        }
        return c;
    }

    private Converter getConverter(String msgType, String sourceCategory, String targetCategory) {
        ResourceEntry re = ResourceLocator.getDefaultResourceLocator()
            .getResourceEntry(stylesheet(msgType, sourceCategory, targetCategory));
        return (re == null) ? null : new Converter(re.getUrl());
    }

    private static String stylesheet(String msgType, String sourceCategory, String targetCategory) {
        return sourceCategory + "/" + targetCategory + "/" + msgType + ".xsl";
    }
}
