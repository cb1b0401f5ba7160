/*
 * Resolves the SAX handlers that turn message XML into request, reply, header, remote user and
 * error objects, asking OMWrapper for the implementation mapped to each builder type. Each builder
 * has a pair of static getters: one returns a mapped instance cast to SAXDispatchHandler, the
 * other returns the mapped Class. Both kinds of getter go through two private helpers that swallow
 * ObjMgrException, so a mapping failure reaches callers as null rather than as an exception.
 */
package com.selnolia.api.msgService;

import com.selnolia.api.objmgr.OMWrapper;
import com.selnolia.api.objmgr.ObjMgrException;
import com.selnolia.api.xml.SAXDispatchHandler;
import com.selnolia.msgService.ErrorsBuilder;
import com.selnolia.msgService.MessageHeaderBuilder;
import com.selnolia.msgService.RemoteUserBuilder;
import com.selnolia.msgService.ReplyBuilder;
import com.selnolia.msgService.ReplyHeaderBuilder;
import com.selnolia.msgService.RequestBuilder;

/**
 * SAX message parser to object builder factory
 * This factory uses the OMWrapper
 */
public abstract class MsgBuilderFactory {

  public static SAXDispatchHandler getRequestBuilder() {
    // A null from getMappedInstance passes through the cast unchanged, while a mapped object that
    // is not a SAXDispatchHandler throws ClassCastException here.
    return (SAXDispatchHandler) getMappedInstance(RequestBuilder.class);
  }

  public static Class getRequestBuilderClass() {
    return getMappedClass(RequestBuilder.class);
  }

  public static SAXDispatchHandler getReplyBuilder() {
    return (SAXDispatchHandler) getMappedInstance(ReplyBuilder.class);
  }

  public static Class getReplyBuilderClass() {
    return getMappedClass(ReplyBuilder.class);
  }

  public static SAXDispatchHandler getMessageHeaderBuilder() {
    return (SAXDispatchHandler) getMappedInstance(MessageHeaderBuilder.class);
  }

  public static Class getMessageHeaderBuilderClass() {
    return getMappedClass(MessageHeaderBuilder.class);
  }

  public static SAXDispatchHandler getRemoteUserBuilder() {
    return (SAXDispatchHandler) getMappedInstance(RemoteUserBuilder.class);
  }

  public static Class getRemoteUserBuilderClass() {
    return getMappedClass(RemoteUserBuilder.class);
  }

  public static SAXDispatchHandler getReplyHeaderBuilder() {
    return (SAXDispatchHandler) getMappedInstance(ReplyHeaderBuilder.class);
  }

  public static Class getReplyHeaderBuilderClass() {
    return getMappedClass(ReplyHeaderBuilder.class);
  }

  public static SAXDispatchHandler getErrorsBuilder() {
    return (SAXDispatchHandler) getMappedInstance(ErrorsBuilder.class);
  }

  public static Class getErrorsBuilderClass() {
    return getMappedClass(ErrorsBuilder.class);
  }

  /**
   * Prints the stack trace of an ObjMgrException and returns null, so every caller of the instance
   * getters must expect a null handler.
   */
  private static Object getMappedInstance(Class aClass) {
    Object mappedObject = null;
    try {
      mappedObject = OMWrapper.getObject(aClass);
    } catch (ObjMgrException e) {
      // Print stack trace 
      e.printStackTrace();
    }
    return mappedObject;
  }
  
  /**
   * Follows the same failure rule as getMappedInstance: a mapping error is printed and null is
   * returned instead of a Class.
   */
  private static Class getMappedClass(Class aClass) {
    Class mappedClass = null;
    try {
      mappedClass = OMWrapper.getClass(aClass);
    } catch (ObjMgrException e) {
      // Print stack trace 
      e.printStackTrace();
    }
    return mappedClass;
  }  
  
}
