/*
 * Feeds barometer readings through ExampleHost into SensorInfoModule and checks the callbacks it
 * prints. While running it reports once per 20 readings and nothing after stop, and it gives -1
 * values when no pressure sensor exists.
 */
package com.quanetec.uniplugin_sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import host.ExampleHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SensorInfoModuleTest {

    @Test
    public void everyTwentiethPressureReadingIsReportedUntilStopped() throws Exception {
        ExampleHost host = new ExampleHost();
        // Naming the sensor in the start list registers a pressure sensor before the page opens;
        // the line itself is not run.
        host.start(Collections.singletonList("@sensor pressure"));
        host.line("SensorInfoModule hypsographStart [\"$cb\"]");
        for (int i = 0; i < 40; i++) {
            host.line("@sensor pressure " + (i < 20 ? "1013.25" : "1000"));
        }
        host.line("SensorInfoModule hypsographStop []");
        for (int i = 0; i < 20; i++) {
            host.line("@sensor pressure 900");
        }
        // The 20th reading (1013.25) gives altitude 0.0 and the 40th (1000) about 111 m. Both
        // values arrive as strings.
        assertEquals(Arrays.asList(
                "callback SensorInfoModule.hypsographStart {\"pressure\":\"1013.25\",\"relativeAltitude\":\"0.0\"}",
                "callback SensorInfoModule.hypsographStart {\"pressure\":\"1000.0\",\"relativeAltitude\":\"111.03985954367013\"}"),
                host.output);
    }

    @Test
    public void withoutABarometerBothValuesAreMinusOne() throws Exception {
        ExampleHost host = new ExampleHost();
        // An empty list registers no sensor, so the module finds no barometer.
        host.start(Collections.emptyList());
        host.line("SensorInfoModule hypsographStart [\"$cb\"]");
        assertTrue(host.output.get(0).contains("{\"pressure\":\"-1\",\"relativeAltitude\":\"-1\"}"));
    }
}
