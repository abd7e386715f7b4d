/*
 * Starts an ExampleHost with no arguments and sends it two @activity lines, each naming a callback
 * activity and a JSON extra with an error code. It then checks that the first two output lines
 * report those activities finished, in the order they were sent.
 */
package uni.UNI7630FBD.wxapi;

import static org.junit.Assert.assertEquals;

import java.util.Collections;

import host.ExampleHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WXCallbackActivityTest {

    @Test
    public void loginAndPayCallbacksFinish() throws Exception {
        ExampleHost host = new ExampleHost();
        host.start(Collections.emptyList());
        // Error code 0 here and -2 below; both activities are expected to finish whatever the
        // code.
        host.line("@activity uni.UNI7630FBD.wxapi.WXEntryActivity {\"_wxapi_baseresp_errcode\":0}");
        host.line("@activity uni.UNI7630FBD.wxapi.WXPayEntryActivity {\"_wxapi_baseresp_errcode\":-2}");
        assertEquals("activity uni.UNI7630FBD.wxapi.WXEntryActivity finished", host.output.get(0));
        assertEquals("activity uni.UNI7630FBD.wxapi.WXPayEntryActivity finished", host.output.get(1));
    }
}
