/*
 * Runs InitUm.test through ExampleHost and checks both the analytics init log and the single error
 * line it prints.
 */
package com.example.um;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import host.ExampleHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class InitUmTest {

    @Test
    public void startsAnalyticsWithTheAppKeyAndTestRaisesOnTheMainThread() throws Exception {
        ExampleHost host = new ExampleHost();
        host.start(Collections.emptyList());
        host.line("InitUm test []");
        assertTrue(ShadowLog.getLogsForTag("UMConfigure").get(0).msg.startsWith("init appKey=YOUR_UMENG_APP_KEY"));
        assertEquals(1, host.output.size());
        // ExampleHost prints error InitUm.test followed by the exception both when the call itself
        // throws and when main-thread work throws, so this matches either path. The init message
        // goes to the log, not to output.
        assertTrue(host.output.get(0).startsWith("error InitUm.test java.lang.NullPointerException"));
    }
}
