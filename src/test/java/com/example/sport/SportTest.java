/*
 * Drives the Sport plugin through ExampleHost script lines against SportServer, and checks its
 * onStep and onResult events and the requests it pushes. setUp starts the server and then a host
 * with a step counter registered, and tearDown shuts them down in reverse order. Each test issues
 * Sport start with the server URL, feeds step_counter readings and waits. Every expected count and
 * time builds on the starting values 500 and 60 from the start arguments.
 */
package com.example.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import host.ExampleHost;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SportTest {
    private MockWebServer server;
    private ExampleHost host;

    @Before
    public void setUp() throws Exception {
        server = SportServer.start();
        host = new ExampleHost();
        host.start(List.of("@sensor step_counter"));
    }

    @After
    public void tearDown() throws Exception {
        host.shutDown();
        server.shutdown();
    }

    private void start(boolean isLocal) throws Exception {
        start("/step?id=1", isLocal);
    }

    private void start(String path, boolean isLocal) throws Exception {
        // The wait of 2100 ms runs the host in 10 ms slices, so the session's timed work gets real
        // time before the test goes on.
        host.line("Sport start [\"" + server.url(path) + "\", \"tok\", 500, 60, 1000, " + isLocal + "]");
        host.line("@wait 2100");
    }

    private List<String> events(String type) {
        List<String> events = new ArrayList<>();
        for (String line : host.output) {
            if (line.startsWith("event Sport." + type)) {
                // Lines look like event Sport.onStep {...}. The first space from index 6 is the
                // one after the type, so only the JSON payload is kept.
                events.add(line.substring(line.indexOf(' ', 6) + 1));
            }
        }
        return events;
    }

    @Test
    public void countsStepsFromTheFirstReadingPushesThemAndReportsTheReply() throws Exception {
        start(false);
        host.line("Sport getResult []");
        assertTrue(events("onResult").isEmpty());
        host.line("@sensor step_counter 1000");
        host.line("@sensor step_counter 1010");
        host.line("@wait 2100");
        host.line("Sport getStep []");
        List<String> steps = events("onStep");
        // After a push, getStep still reports the totals with the start offsets.
        String step = steps.get(steps.size() - 1);
        // The first reading, 1000, is the base, so 1010 adds 10 to the starting 500. The time has
        // grown from 60 by a few seconds of waits.
        assertTrue(step, step.contains("\"stepCount\":510,") && step.matches(".*\"time\":6\\d,.*"));
        host.line("Sport getResult []");
        host.line("Sport stop []");
        host.line("Sport getResult []");

        assertTrue(events("onStep").get(1), events("onStep").get(1).contains("\"stepCount\":510"));
        RecordedRequest push = server.takeRequest();
        assertEquals("tok", push.getHeader("token"));
        // The pushed query carries the same totals and the token from the start arguments as a
        // header.
        assertTrue(push.getPath(), push.getPath().matches("/step\\?id=1&time=6\\d&step=510"));
        List<String> results = events("onResult");
        assertEquals(2, results.size());
        // Exactly two onResult events exist by now. The second wraps the server's 200 reply, whose
        // body is the echo starting with code 1.
        assertTrue(results.get(1), results.get(1).startsWith("{\"stat\":200,\"detail\":{\"stat\":200,\"body\":\"{\\\"code\\\":1"));
    }

    @Test
    public void whilePausedStepsTimeAndPushesAreLeftOut() throws Exception {
        start(false);
        host.line("@sensor step_counter 1000");
        host.line("Sport pause []");
        host.line("@sensor step_counter 1030");
        host.line("@wait 2500");
        // The paused reading 1030 and 2.5 s of waits lead to no push at all.
        assertNull(server.takeRequest(100, TimeUnit.MILLISECONDS));
        host.line("Sport resume []");
        host.line("@sensor step_counter 1035");
        host.line("Sport getStep []");
        List<String> steps = events("onStep");
        // Steps taken while paused are dropped: counting resumes from 1030, so 1035 gives 500 + 5
        // = 505.
        assertTrue(steps.get(steps.size() - 1), steps.get(steps.size() - 1).matches(".*\"stepCount\":505,\"status\":1.*"));
        host.line("Sport pause []");
        host.line("@sensor step_counter 1050");
        host.line("Sport resume []");
        host.line("@sensor step_counter 1060");
        steps = events("onStep");
        // The second pause drops the 15 steps up to 1050 in the same way, so 1060 adds 10: 505 +
        // 10 = 515.
        assertTrue(steps.get(steps.size() - 1), steps.get(steps.size() - 1).contains("\"stepCount\":515,"));
        // The 2.5 s wait fell inside the first pause, and the later pause was instant, so the time
        // is still 60 or 61.
        assertTrue(steps.get(steps.size() - 1).contains("\"time\":60,") || steps.get(steps.size() - 1).contains("\"time\":61,"));
    }

    @Test
    public void inLocalModeEachFixIsPushedWithItsPosition() throws Exception {
        start(true);
        host.line("@location 30.5 120.25");
        host.line("@wait 200");
        // In local mode the fix itself leads to a push, with longitude before latitude and the
        // starting 500 steps.
        assertTrue(server.takeRequest().getPath().matches("/step\\?id=1&lng=120.25&lat=30.5&time=\\d+&step=500"));
    }

    @Test
    public void aSecondSessionCountsFromZeroAndItsTimeRunsInSeconds() throws Exception {
        start(false);
        host.line("@sensor step_counter 1000");
        host.line("@sensor step_counter 1010");
        host.line("Sport pause []");
        host.line("Sport stop []");
        host.line("@sensor step_counter 1012");
        List<String> steps = events("onStep");
        // After stop, a new reading still emits onStep, but it shows the starting 500 rather than
        // 510.
        assertTrue(steps.get(steps.size() - 1), steps.get(steps.size() - 1).matches(".*\"time\":6\\d,\"stepCount\":500,.*"));
        start(false);
        host.line("@wait 3000");
        host.line("@sensor step_counter 1013");
        steps = events("onStep");
        String step = steps.get(steps.size() - 1);
        // The second session's base is 1012, the last reading before it started, so 1013 gives 500
        // + 1 = 501.
        assertTrue(step, step.contains("\"stepCount\":501,"));
        // About 5.1 s of waits since the second start, added to 60, give at least 64 when time
        // counts whole seconds.
        assertTrue(step, JSON.parseObject(step).getJSONObject("detail").getIntValue("time") >= 64);
    }

    @Test
    public void aFailedPushIsReportedWithItsStatusAndNotKept() throws Exception {
        start("/fail?id=1", false);
        host.line("@wait 2100");
        List<String> results = events("onResult");
        assertFalse(results.isEmpty());
        // Pushes to /fail happen without any reading, and each one is reported with the server's
        // 500.
        assertTrue(results.toString(), results.stream().allMatch(result -> result.startsWith("{\"stat\":500,")));
        host.line("Sport getResult []");
        // An equal list after getResult shows that getResult emitted no further event.
        assertEquals(results, events("onResult"));
    }
}
