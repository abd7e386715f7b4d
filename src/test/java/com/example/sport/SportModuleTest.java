/*
 * Runs free and fixed runs through SportModule against SportServer, with a simulated step counter.
 * setUp clears the stored track and registers the location callback; tearDown stops any run first.
 * start passes 1000, 50, the test's arguments, the server base, token "tok" and activity "act1",
 * then waits; fix feeds one location and waits for it to be handled. requests drains every
 * recorded request, turning speech calls into their text and other calls into path, token and
 * body, and the tests compare those strings.
 */
package com.example.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.Base64;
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
public class SportModuleTest {
    private MockWebServer server;
    private ExampleHost host;

    @Before
    public void setUp() throws Exception {
        server = SportServer.start();
        host = new ExampleHost();
        // The host is given a step counter sensor, which the step events rely on.
        host.start(List.of("@sensor step_counter"));
        host.line("SportRunningInfo clearTrajectory []");
        host.line("SportModule setLocationCallback [\"$cb\"]");
    }

    @After
    public void tearDown() throws Exception {
        host.line("SportModule stopRunning []");
        host.shutDown();
        server.shutdown();
    }

    private void start(String method, String args) throws Exception {
        host.line("SportModule " + method + " [1000, 50, " + args + ", \"" + server.url("").toString().replaceAll("/$", "")
                + "\", \"tok\", \"act1\"]");
        // The 2.2 s wait outlasts the two-second window in which a new start is refused.
        host.line("@wait 2200");
    }

    private void fix(String position) throws Exception {
        host.line("@location " + position);
        host.line("@wait 1100");
    }

    private List<String> lines(String prefix) {
        List<String> lines = new ArrayList<>();
        for (String line : host.output) {
            if (line.startsWith(prefix)) {
                lines.add(line);
            }
        }
        return lines;
    }

    private List<String> requests() throws InterruptedException {
        List<String> paths = new ArrayList<>();
        RecordedRequest request;
        // Polls in 100 ms steps and stops at the first empty poll, so requests arriving later are
        // not seen.
        while ((request = server.takeRequest(100, TimeUnit.MILLISECONDS)) != null) {
            paths.add(request.getPath().contains("textToSpeech") ? request.getRequestUrl().queryParameter("text")
                    : request.getPath() + " " + request.getHeader("token") + " " + request.getBody().readUtf8());
        }
        return paths;
    }

    @Test
    public void freeRunReportsEachFixAnnouncesTheFinishAndAKilometreAndUploadsTheRun() throws Exception {
        // "1200" is passed as the third start argument.
        start("startFreeRunning", "1200");
        // A track off a straight line by about 3 m: the smoothing keeps its points.
        fix("30.0000 120");
        // 0.0027° of latitude is about 300 m (0.0027 × 111,195 m ≈ 300), so each fix adds roughly
        // 300 m.
        fix("30.0027 120.00003");
        host.line("SportModule stopRunning []");
        host.line("SportModule setLocationCallback [\"$cb\"]");
        start("startFreeRunning", "1200");
        for (String position : new String[]{"30.0054 120", "30.0081 120.00003", "30.0108 120", "30.0135 120.00003",
                "30.0162 120", "30.0189 120.00003"}) {
            fix(position);
        }
        List<String> callbacks = lines("callback SportModule.setLocationCallback");
        // One callback for each of the 8 fixes across both runs, since the callback is registered
        // again after the stop.
        assertEquals(8, callbacks.size());
        // The last fix is stored on a worker thread, so the total may not count it yet.
        assertTrue(JSON.parseObject(callbacks.get(7).split(" ", 3)[2]).getDoubleValue("totalMeters") > 1501);
        assertEquals("speaker sound/finish_race.wav", lines("speaker sound/").get(0));
        List<String> requests = requests();
        assertEquals(2, requests.size());
        String upload = requests.get(0);
        assertTrue(upload, upload.startsWith("/api/v2/Outdoor/saveCoordinateHistory tok "));
        String coordinate = JSON.parseObject(upload.split(" ", 3)[2]).getString("coordinate");
        // The coordinate field is Base64 of a UTF-8 JSON array of segments.
        JSONArray segments = JSON.parseArray(new String(Base64.getDecoder().decode(coordinate), "UTF-8"));
        // A new segment where the second run's ticks start again.
        assertEquals(segments.toString(), 2, segments.size());
        assertEquals(30.0, segments.getJSONArray(0).getJSONObject(0).getDoubleValue("lat"), 0);
        // The second request is the speech for the one-kilometre announcement.
        assertTrue(requests.get(1).startsWith("您已跑了1公里"));
    }

    @Test
    public void aSecondRunInTheSameServiceCountsAnnouncesAndFinishesAnew() throws Exception {
        // Fetching the "Sport" plugin lets its onStep events reach the output.
        host.plugin("Sport");
        // This URL keeps its trailing slash, unlike the one start passes.
        host.line("SportModule startFreeRunning [1000, 50, 600, \"" + server.url("") + "\", \"tok\", \"act1\"]");
        for (int run = 0; run < 2; run++) {
            // In the first run this start comes within two seconds of the one above: it is refused
            // and leaves the first start's settings.
            start("startFreeRunning", "600");
            host.line("@sensor step_counter " + (1000 + run * 100));
            // Two readings 5 apart in each run; the last onStep is expected to report 5, which
            // counts from within the run and not from the sensor total.
            host.line("@sensor step_counter " + (1005 + run * 100));
            for (int i = 0; i < 6; i++) {
                // i % 2 alternates the longitude by 0.00003°, a few metres off a straight north
                // line.
                fix((30 + i * 0.0027) + " " + (120 + i % 2 * 0.00003));
            }
            host.line("SportModule stopRunning []");
            host.line("SportRunningInfo clearTrajectory []");
            host.line("SportModule setLocationCallback [\"$cb\"]");
        }
        host.line("@wait 3100");
        // Listed after a 3.1 s wait; the notification text is expected to end with a 1- or 2-digit
        // seconds count.
        host.line("@notifications");
        List<String> steps = lines("event Sport.onStep");
        assertTrue(steps.get(steps.size() - 1), steps.get(steps.size() - 1).contains("\"stepCount\":5,"));
        assertEquals(2, lines("speaker sound/finish_race.wav").size());
        List<String> requests = requests();
        assertEquals(2, requests.stream().filter(request -> request.startsWith("您已跑了1公里")).count());
        List<String> uploads = requests.stream().filter(request -> request.contains("saveCoordinateHistory")).toList();
        assertEquals(2, uploads.size());
        // The upload carries the activity id from the start call, "act1".
        assertEquals("act1", JSON.parseObject(uploads.get(0).split(" ", 3)[2]).getString("activity_id"));
        assertTrue(lines("notification").toString(), lines("notification").get(0).matches(".*已运行\\d{1,2}秒"));
    }

    @Test
    public void weakGpsIsAnnouncedOnEverySecondWeakFixInARow() throws Exception {
        start("startFreeRunning", "1200");
        // Weak (80) fixes fall in consecutive pairs only at the 1st–2nd and 6th–7th fixes; every
        // other weak fix is broken up by a 5, so exactly 2 announcements are expected.
        for (String accuracy : new String[]{"80", "80", "5", "80", "5", "80", "80"}) {
            fix("30 120 " + accuracy);
        }
        assertEquals(2, lines("speaker sound/gps_weak.wav").size());
    }

    @Test
    public void fixedRunAnnouncesRoutePointsTheLastAfterHalfAndWarnsOffTheRoute() throws Exception {
        StringBuilder route = new StringBuilder("[");
        for (int i = 0; i < 4; i++) {
            // Four route points 0.003° apart in both latitude and longitude, with rules p0–p3; the
            // quotes are escaped because the route travels as a JSON string inside the JSON
            // arguments.
            route.append(i > 0 ? "," : "").append("{\\\"lat\\\":").append(30 + i * 0.003).append(",\\\"lng\\\":")
                    .append(120 + i * 0.003).append(",\\\"retreat_rule\\\":\\\"p").append(i).append("\\\"}");
        }
        start("startFixedRunning", "\"" + route + "]\", 30");
        // The first fix sits at the last point, p3, yet p3 must not be spoken first; the expected
        // speech order is p0, p1, p3, with p2 never visited.
        fix("30.009 120.009");
        fix("30 120");
        fix("30.009 120.009");
        fix("30.003 120.003");
        fix("30.009 120.009");
        // This fix lies away from the route and is expected to give the single deviation warning.
        fix("30.004 120.0055");
        assertEquals(List.of("p0", "p1", "p3"), requests());
        assertEquals(List.of("speaker sound/deviation_path.wav"), lines("speaker sound/"));
        host.line("SportRunningInfo getAllPassedPoints []");
        // Three passed points are stored, matching the three spoken rules.
        assertEquals(3, JSON.parseArray(lines("return").get(0).split(" ", 3)[2]).size());
    }
}
