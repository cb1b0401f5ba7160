package com.selnolia.api.msgService;

import com.selnolia.msgService.MsgServiceMap;

/**
 * Message service factory object for creating message service instances
 * based on message categories. Message service objects must implement
 * the <code>MsgService</code> interface.
 */
public class MsgServiceFactory {

    /**
     * Not final: assigning a new value changes the category that getMsgService() without arguments
     * resolves.
     */
    public static String NATIVE_MSG_CATEGORY = "Native";

    /**
     * Only static factory methods are offered, so instances are never created.
     */
    private MsgServiceFactory() {
    }

    /**
     * Returns a message service object. Uses the native message category.
     * @return Message service object.
     * @throws MsgServiceException
     */
    public static MsgService getMsgService() throws MsgServiceException {
        return getMsgService(NATIVE_MSG_CATEGORY);
    }

    /**
     * Returns a message service object using the message context category,
     * falling back to the native category when none is set.
     * @return Message service object.
     * @throws MsgServiceException
     */
    public static MsgService getMsgService(MsgContext msgContext) throws MsgServiceException {
        // msgContext must not be null. Only a null category falls back to native; an empty string
        // is passed on as a category.
        if (msgContext.getMessageCategory() != null) {
            return getMsgService(msgContext.getMessageCategory());
        } else {
            return getMsgService();
        }
    }

    /**
     * Returns a message service object using the message category.
     * @return Message service object.
     * @throws MsgServiceException
     */
    public static MsgService getMsgService(String msgCategory) throws MsgServiceException {
        MsgServiceMap serviceMap = MsgServiceMap.getMsgServiceMap();
        return serviceMap.getMsgService(msgCategory);
    }
}
