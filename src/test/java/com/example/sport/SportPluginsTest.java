/*
 * Covers the SportRunning, SportRunningInfo and SportSoundPlay plugins through host command lines,
 * each test with its own host. The first test expects a duplicate start to be refused and the
 * finished run's track to be uploaded. The second writes track rows straight into
 * TrajectoryDBManager and checks what SportRunningInfo returns. The third checks that the voice
 * settings and token reach the speech request and that the downloaded speech is played.
 */
package com.example.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.example.sport.db.TrajectoryDBManager;

import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import host.ExampleHost;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SportPluginsTest {

    @Test
    public void sportRunningRefusesASecondStartAndUploadsItsFinishedFreeRun() throws Exception {
        MockWebServer server = SportServer.start();
        String url = server.url("").toString().replaceAll("/$", "");
        ExampleHost host = new ExampleHost();
        host.start(Collections.emptyList());
        host.line("SportRunningInfo clearTrajectory []");
        host.line("SportRunning startFreeRunning [1000, 50, 500, \"" + url + "\", \"tok\"]");
        // The immediate second start must be refused; its onStart is the first output line.
        host.line("SportRunning startFreeRunning [1000, 50, 500, \"" + url + "\", \"tok\"]");
        host.line("@wait 2200");
        for (String position : new String[]{"30.0000 120", "30.0027 120.00003", "30.0054 120", "30.0081 120.00003"}) {
            host.line("@location " + position);
            host.line("@wait 1100");
        }
        host.line("SportRunning stopRunning []");
        // The host is shut down before the upload is read, and the 1 s take bounds the wait.
        host.shutDown();
        assertEquals("event SportRunning.onStart {\"result\":false,\"msg\":\"已开始运动\"}", host.output.get(0));
        RecordedRequest upload = server.takeRequest(1, TimeUnit.SECONDS);
        assertEquals("/api/v2/Outdoor/saveCoordinateHistory", upload.getPath());
        String coordinate = JSON.parseObject(upload.getBody().readUtf8()).getString("coordinate");
        // The decoded coordinate JSON must contain the first fix's latitude, 30.0.
        assertTrue(coordinate, new String(Base64.getDecoder().decode(coordinate), "UTF-8").contains("\"lat\":30.0,"));
        server.shutdown();
    }

    @Test
    public void sportRunningInfoAnswersFromTheStoredTrack() throws Exception {
        ExampleHost host = new ExampleHost();
        host.start(Collections.emptyList());
        host.line("SportRunningInfo clearTrajectory []");
        // Two points 0.001° of latitude apart, with ticks 0 and 1; 0.001 × 111,195 m ≈ 111.2 m,
        // the total expected below.
        TrajectoryDBManager.insertTrajectory(30.000, 120, 0);
        TrajectoryDBManager.insertTrajectory(30.001, 120, 1);
        TrajectoryDBManager.insertPassedPoint(30.001, 120);
        host.line("SportRunningInfo getTotalMeters []");
        host.line("SportRunningInfo getTrajectory []");
        host.line("SportRunningInfo getAllPassedPoints []");
        host.line("SportRunningInfo getTotalTimeMillis []");
        host.line("SportRunningInfo clearTrajectory []");
        host.line("SportRunningInfo getTotalMeters []");
        // Output 3 (the total time) is not checked; output 4 follows the clear.
        assertTrue(host.output.toString(), host.output.get(0).startsWith("return SportRunningInfo.getTotalMeters 111.2"));
        assertTrue(host.output.get(1).contains("\"latitude\":30.0,\"longitude\":120.0,\"tick\":0"));
        assertEquals("return SportRunningInfo.getAllPassedPoints [{\"latitude\":30.001,\"longitude\":120.0}]", host.output.get(2));
        // After clearTrajectory the total drops to 0.0.
        assertEquals("return SportRunningInfo.getTotalMeters 0.0", host.output.get(4));
    }

    @Test
    public void sportSoundPlaySpeaksTheServersSpeechWithItsVoiceSettings() throws Exception {
        MockWebServer server = SportServer.start();
        ExampleHost host = new ExampleHost();
        host.start(Collections.emptyList());
        // per, pit and spd are expected as query parameters in that order.
        host.line("SportSoundPlay setPer [3]");
        host.line("SportSoundPlay setPit [6]");
        host.line("SportSoundPlay setSpd [7]");
        // The base already ends in "/api", so the request path begins "/api/api".
        host.line("SportSoundPlay init [\"" + server.url("/api") + "\", \"tok\"]");
        host.line("SportSoundPlay playText [\"加油\"]");
        host.line("@wait 500");
        RecordedRequest request = server.takeRequest();
        // The Chinese text is sent percent-encoded as UTF-8 in the text parameter.
        assertEquals("/api/api/v2/Outdoor/textToSpeech?text=%E5%8A%A0%E6%B2%B9&per=3&pit=6&spd=7", request.getPath());
        assertEquals("tok", request.getHeader("token"));
        // The speaker line must name a downloaded file "speech_<digits>.wav".
        assertTrue(host.output.get(0).matches("speaker .*speech_\\d+\\.wav"));
        server.shutdown();
    }
}
