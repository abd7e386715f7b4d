/*
 * Checks two things: the download manager's success and failure callbacks, and the media players
 * that MLKitView keeps in its ManagedMediaPlayer. download starts one fetch and polls until
 * exactly one new outcome appears, so the downloads run one after another and outcomes keep their
 * order. players reads the player list through reflection, so renaming managedMediaPlayer,
 * mediaDrivers, getId or getmMediaPlayer breaks these tests without a compile error. The playback
 * test serves the asset WAV three times, stops one sound, and expects the stopped sound and the
 * finished sound to be released.
 */
package com.example.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;

import com.example.common.http.download.DownloadConfiguration;
import com.example.common.http.download.DownloadErrorType;
import com.example.common.http.download.DownloadManager;
import com.example.common.http.download.FileDownloadTask;
import com.example.common.http.download.FileType;
import com.example.common.http.download.listener.OnDownloadingListener;

import com.example.ml_tool.MLKitView;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import host.ExampleHost;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ManagedMediaPlayerTest {

    private final List<String> outcomes = new ArrayList<>();

    private void download(String url) throws InterruptedException {
        // Every call uses id "7", so the expected cache name "0_7_tune.wav" combines a leading 0,
        // the id and the URL's last path segment.
        DownloadManager.getInstance(RuntimeEnvironment.getApplication()).downloadFile(FileType.TYPE_AUDIO, "7", url,
                new OnDownloadingListener() {
                    @Override
                    public void onDownloadFailed(FileDownloadTask task, int errorCode, String errorMsg) {
                        outcomes.add("failed " + task.getFileDownloadInfo().getId() + " " + errorCode);
                    }

                    @Override
                    public void onDownloadSucc(FileDownloadTask task, File file) {
                        outcomes.add("done " + file.getName() + " " + file.length());
                    }
                });
        // Counts outcomes before polling, so the loop waits for this download's entry only.
        int before = outcomes.size();
        // Runs at most 100 rounds of 20 ms, about two seconds. If nothing arrives it returns
        // silently, and the final list comparison reports the miss.
        for (int i = 0; i < 100 && outcomes.size() == before; i++) {
            Thread.sleep(20);
            // Callbacks posted to the main looper run only when Robolectric's paused looper is
            // idled.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void downloadManagerFetchesIntoTheCacheAndNamesEachFailure() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A single-thread executor runs the tasks one at a time off the test thread; files land in
        // the application's cache directory.
        DownloadManager.getInstance(context).init(new DownloadConfiguration.Builder(context)
                .setCacheDir(context.getCacheDir()).setTaskExecutor(Executors.newSingleThreadExecutor()).build());
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("12345"));
        // The first request gets a 5-byte body, giving "done ... 5"; the 404 is kept for the later
        // "/missing.wav" request.
        server.enqueue(new MockResponse().setResponseCode(404));
        server.start();
        download(server.url("/a/tune.wav").toString());
        // A malformed URL is expected to fail with ERROR_URL_INVALID.
        download("not a url");
        // A 404 is expected to map to ERROR_OTHER and not to a network error.
        download(server.url("/missing.wav").toString());
        server.shutdown();
        // Loopback port 1 refuses the connection, which is expected as ERROR_NETWORK.
        download("http://127.0.0.1:1/tune.wav");
        assertEquals(List.of("done 0_7_tune.wav 5", "failed 7 " + DownloadErrorType.ERROR_URL_INVALID,
                "failed 7 " + DownloadErrorType.ERROR_OTHER, "failed 7 " + DownloadErrorType.ERROR_NETWORK), outcomes);
    }

    /** The players listed in the view's ManagedMediaPlayer, by id. */
    private static Map<String, MediaPlayer> players(ExampleHost host) throws Exception {
        Field field = MLKitView.class.getDeclaredField("managedMediaPlayer");
        field.setAccessible(true);
        Field drivers = ManagedMediaPlayer.class.getDeclaredField("mediaDrivers");
        drivers.setAccessible(true);
        Map<String, MediaPlayer> players = new HashMap<>();
        // Each driver's id and player go into the map; a repeated id keeps the last driver.
        for (Object driver : (List<?>) drivers.get(field.get(host.plugin("MLKitView")))) {
            Method id = driver.getClass().getMethod("getId");
            Method player = driver.getClass().getMethod("getmMediaPlayer");
            // setAccessible lets the public methods be invoked even when the driver's class itself
            // is not public.
            id.setAccessible(true);
            player.setAccessible(true);
            players.put((String) id.invoke(driver), (MediaPlayer) player.invoke(driver));
        }
        return players;
    }

    @Test
    public void playsDownloadedSoundsAndReleasesThemWhenStoppedOrDone() throws Exception {
        MockWebServer server = new MockWebServer();
        byte[] wav = Files.readAllBytes(Paths.get("src/main/assets/sound/finish_race.wav"));
        // One body per playMusic call, because each call downloads its own URL.
        for (int i = 0; i < 3; i++) {
            server.enqueue(new MockResponse().setBody(new Buffer().write(wav)));
        }
        server.start();
        ExampleHost host = new ExampleHost();
        host.start(List.of());
        host.line("MLKitView playMusic [\"1\", \"" + server.url("/one.wav") + "\", true]");
        host.line("MLKitView playMusic [\"2\", \"" + server.url("/two.wav") + "\", true]");
        // Only the third call passes false; the test expects its player to end by itself while
        // player 2 keeps playing.
        host.line("MLKitView playMusic [\"3\", \"" + server.url("/three.wav") + "\", false]");
        host.line("@wait 300");
        // The snapshot is taken before the stop so that released players can still be inspected
        // once they leave the list.
        Map<String, MediaPlayer> playing = players(host);
        host.line("MLKitView stopMusic [\"1\", \"\"]");
        host.line("@wait 500");
        // distinct() drops repeated lines for the same file, and sorting puts "0_1_one.wav" before
        // "0_2_two.wav".
        List<String> speaker = host.output.stream().filter(line -> line.startsWith("speaker")).distinct().sorted().toList();
        assertEquals(3, speaker.size());
        assertTrue(speaker.get(0).endsWith("0_1_one.wav") && speaker.get(1).endsWith("0_2_two.wav"));
        assertEquals(Set.of("2"), players(host).keySet());
        // END is the shadow state after release().
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing.get("1")).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing.get("3")).getState());
        host.shutDown();
        server.shutdown();
    }
}
