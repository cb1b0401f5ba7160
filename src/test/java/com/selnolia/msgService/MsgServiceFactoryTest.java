/*
 * Initialises the message services from the MsgServiceMap.xml resource. Then checks that
 * MsgServiceFactory hands out a new MsgServiceImpl on each call, also for an empty context, and
 * rejects an unknown service name.
 */
package com.selnolia.msgService;

import static org.junit.jupiter.api.Assertions.*;

import com.selnolia.api.initialization.KeyValuePair;
import com.selnolia.api.msgService.MsgContext;
import com.selnolia.api.msgService.MsgServiceException;
import com.selnolia.api.msgService.MsgServiceFactory;
import com.selnolia.api.resourceLocator.ResourceLocator;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class MsgServiceFactoryTest {

  @Test
  void initLoadsTheShippedMapAndLooksServicesUp() throws Exception {
    new MsgServiceInitHelper().init(List.of(new KeyValuePair("MsgServiceMap", "MsgServiceMap.xml")),
        new ArrayList(), ResourceLocator.getDefaultResourceLocator());

    assertEquals(MsgServiceImpl.class, MsgServiceFactory.getMsgService().getClass());
    assertNotSame(MsgServiceFactory.getMsgService(), MsgServiceFactory.getMsgService());
    assertEquals(MsgServiceImpl.class, MsgServiceFactory.getMsgService(new MsgContext()).getClass());
    // A name not found in the map is an error, not a null result.
    assertThrows(MsgServiceException.class, () -> MsgServiceFactory.getMsgService("Unknown"));
  }
}
