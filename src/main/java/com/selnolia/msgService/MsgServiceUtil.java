/*
 * Replaces every space in a category name with an underscore; null stays null.
 */
package com.selnolia.msgService;

public class MsgServiceUtil {
  static String fixMsgCategoryName(String msgCategory) {
    if ( msgCategory != null ) {
      return msgCategory.replace(' ', '_');
    } else {
      return null;
    }
  }
}
