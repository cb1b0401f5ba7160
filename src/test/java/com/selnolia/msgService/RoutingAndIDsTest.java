/*
 * Checks that SynchronousAndAsynchronousMsgServiceImpl sends each call to the service that matches
 * the context's sync or async flag, using Recorder services that keep the last context they got.
 * Also checks that RandomIDGenerator makes IDs of three hex fields joined by dashes.
 */
package com.selnolia.msgService;

import static org.junit.jupiter.api.Assertions.*;

import com.selnolia.api.dataservices.IData;
import com.selnolia.api.msgService.MsgContext;
import com.selnolia.api.msgService.MsgService;
import com.selnolia.api.msgService.MsgServiceException;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

class RoutingAndIDsTest {

  /** Remembers the context of the last call. */
  static class Recorder implements MsgService {
    /**
     * Null until a call arrives, so a null shows this service was never used.
     */
    MsgContext got;

    public IData service(IData bean, MsgContext ctx) {
      got = ctx;
      return bean;
    }

    public Document service(Document doc, MsgContext ctx) {
      got = ctx;
      return doc;
    }
  }

  @Test
  void eachCallGoesToTheServiceOfItsMode() throws Exception {
    Recorder sync = new Recorder();
    Recorder async = new Recorder();
    SynchronousAndAsynchronousMsgServiceImpl router = new SynchronousAndAsynchronousMsgServiceImpl();
    router.setSynchronousService(sync);
    router.setAsynchronousService(async);

    MsgContext syncCtx = new MsgContext();
    syncCtx.setSyncMode(true);
    router.service(new Order(), syncCtx);
    assertSame(syncCtx, sync.got);
    assertNull(async.got);

    MsgContext asyncCtx = new MsgContext();
    asyncCtx.setAsyncMode(true);
    router.service((Document) null, asyncCtx);
    assertSame(asyncCtx, async.got);
    // Still the earlier context, so the async call did not also reach the synchronous service.
    assertSame(syncCtx, sync.got);

    // A context with neither mode set is rejected.
    assertThrows(MsgServiceException.class, () -> router.service(new Order(), new MsgContext()));
  }

  @Test
  void idsAreHostTimeRandomHexAndDiffer() {
    RandomIDGenerator gen = new RandomIDGenerator();
    gen.init();
    long before = System.currentTimeMillis();
    String[] first = gen.generateID().split("-");
    String[] second = gen.generateID().split("-");
    assertEquals(3, first.length);
    assertTrue(String.join("", first).matches("[0-9a-f]+"));
    // The first field stays the same between calls from one generator. The third must differ
    // between calls and across generator instances.
    assertEquals(first[0], second[0]);
    // The middle field is read as hex milliseconds and must fall between the clock readings taken
    // around the calls.
    long time = Long.parseLong(first[1], 16);
    assertTrue(time >= before && time <= System.currentTimeMillis());
    assertNotEquals(first[2], second[2]);

    RandomIDGenerator other = new RandomIDGenerator();
    other.init();
    assertNotEquals(first[2], other.generateID().split("-")[2]);
  }
}
