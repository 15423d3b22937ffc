/*
 * Checks that DispatchThread passes its tag, the payload's text and its code to the dispatcher,
 * and that it does so on the DispatchThread itself rather than on the test's thread.
 */
package app.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;

public class DispatchThreadTest {
    @Test
    public void handsTagPayloadTextAndCodeToTheDispatcherOnItsOwnThread() throws Exception {
        Object[] received = new Object[4];
        DispatchThread thread = new DispatchThread((tag, data, code) -> {
            received[0] = tag;
            received[1] = data;
            received[2] = code;
            received[3] = Thread.currentThread();
        }, "sync", new Payload("{\"credits\":10}"), 7);
        thread.start();
        // join makes the array's writes visible to the test thread before the checks.
        thread.join();
        assertEquals("sync", received[0]);
        assertEquals("{\"credits\":10}", received[1]);
        assertEquals(7, received[2]);
        assertEquals(thread, received[3]);
        assertNotSame(Thread.currentThread(), received[3]);
    }
}
