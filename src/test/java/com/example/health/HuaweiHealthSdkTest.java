/*
 * Drives the health kit's authorization through simulated activity results and checks the callback
 * lines. An "@result" line answers the pending authorization screen with a result code and
 * optional JSON. The first test expects data reads to fail with error 50005 until an authorization
 * succeeds; the second expects a refusal to carry its errorCode and a bare cancelled result to
 * fail without one.
 */
package com.example.health;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import host.ExampleHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HuaweiHealthSdkTest {

    @Test
    public void readsFailBeforeAndSucceedAfterAnAuthorization() throws Exception {
        ExampleHost host = new ExampleHost();
        host.start(Collections.emptyList());
        // A null callback: this refusal must produce no callback line, because output starts with
        // the getHeartData error.
        host.line("HuaweiHealthSdk authSdk [null]");
        host.line("@result -1 {\"success\":false}");
        host.line("HuaweiHealthSdk getHeartData [\"$cb\"]");
        host.line("HuaweiHealthSdk authSdk [\"$cb\"]");
        host.line("@result -1 {\"success\":true}");
        // After success the step read returns code "1" with an empty sample set.
        host.line("HuaweiHealthSdk getStepData [\"$cb\"]");
        assertEquals(Arrays.asList(
                "callback HuaweiHealthSdk.getHeartData {\"code\":\"0\",\"error\":\"50005: Health Kit access is not authorized\"}",
                "callback HuaweiHealthSdk.authSdk {\"msg\":\"授权成功\",\"code\":1}",
                "callback HuaweiHealthSdk.getStepData {\"code\":\"1\",\"data\":\"SampleSet{dataType=com.huawei.continuous.steps.delta, samplePoints=[]}\"}"),
                host.output);
    }

    @Test
    public void aRefusalCarriesItsCodeAndNoAnswerFails() throws Exception {
        ExampleHost host = new ExampleHost();
        host.start(Collections.emptyList());
        host.line("HuaweiHealthSdk authSdk [\"$cb\"]");
        // The errorCode 50050 is expected to be appended to the failure message.
        host.line("@result -1 {\"success\":false,\"errorCode\":50050}");
        host.line("HuaweiHealthSdk authSdk [\"$cb\"]");
        // Result code 0 with no data is expected to fail with the plain message and code 0.
        host.line("@result 0");
        assertEquals(Arrays.asList(
                "callback HuaweiHealthSdk.authSdk {\"msg\":\"授权失败50050\",\"code\":0}",
                "callback HuaweiHealthSdk.authSdk {\"msg\":\"授权失败\",\"code\":0}"), host.output);
    }
}
