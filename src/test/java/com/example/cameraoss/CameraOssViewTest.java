/*
 * Drives the camera-and-upload view through host command lines against one mock HTTP server, which
 * answers both the credential request and the object upload. Each test gets a fresh server and
 * host in setUp, and both are shut down afterwards. takePicture sends init, then takePicture, then
 * feeds a real JPEG as the captured photo, and waits before the tests read host.output and the
 * server's recorded requests. The server returns recorded requests in arrival order, so the
 * enqueued responses must match the order in which the view makes its calls.
 */
package com.example.cameraoss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.example.util.PictureUtilTest;

import java.util.List;

import host.CameraDevice;
import host.ExampleHost;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraOssViewTest {
    /**
     * Canned credential body served for the credential URL that init receives; the upload that
     * follows is expected to use these values.
     */
    private static final String STS = "{\"StatusCode\":200,\"AccessKeyId\":\"STS.id\",\"AccessKeySecret\":\"secret\","
            + "\"SecurityToken\":\"token\",\"Expiration\":\"2099-01-01T00:00:00Z\"}";
    private MockWebServer server;
    private ExampleHost host;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        host = new ExampleHost();
        // An empty list starts the host with no preset lines.
        host.start(List.of());
    }

    @After
    public void tearDown() throws Exception {
        host.shutDown();
        server.shutdown();
    }

    /** Takes the picture and returns the photo's JPEG bytes. */
    private byte[] takePicture(String endpoint) throws Exception {
        String base = server.url("").toString().replaceAll("/$", "");
        // Init arguments are the endpoint, the credential URL, bucket "bucket", folder "dir",
        // object "a.jpg", then 80 and 2; the upload test expects the object at /bucket/dir/a.jpg
        // and a kept width of 320 from this 640-wide photo.
        host.line("CameraOssView init [true, \"" + endpoint + "\", \"" + base + "/sts\", \"bucket\", \"dir\", \"a.jpg\", 80, 2]");
        host.line("CameraOssView takePicture []");
        byte[] jpeg = PictureUtilTest.jpeg(640, 480);
        java.nio.file.Path photo = java.nio.file.Files.createTempFile("photo", ".jpg");
        java.nio.file.Files.write(photo, jpeg);
        host.line("@picture CameraOssView " + photo);
        // The credential fetch and the upload finish off the test thread, so assertions made
        // without this pause would see only part of the output.
        host.line("@wait 1500");
        return jpeg;
    }

    @Test
    public void uploadsTheCompressedPictureAndFiresSuccess() throws Exception {
        // Responses are served in enqueue order: first the credentials, then an ETag header for
        // the PUT.
        server.enqueue(new MockResponse().setBody(STS));
        server.enqueue(new MockResponse().setHeader("ETag", "\"ABC\""));
        // The endpoint is the mock server as well, so the PUT is recorded next to the credential
        // request.
        byte[] photo = takePicture(server.url("").toString().replaceAll("/$", ""));
        assertEquals(List.of("event CameraOssView.onInit {}", "event CameraOssView.onStart {}",
                "event CameraOssView.onSuccess {}"), host.output);
        assertEquals("/sts", server.takeRequest().getPath());
        RecordedRequest put = server.takeRequest();
        assertEquals("PUT /bucket/dir/a.jpg", put.getMethod() + " " + put.getPath());
        byte[] uploaded = put.getBody().readByteArray();
        Bitmap kept = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length);
        assertEquals(320, kept.getWidth());
        // The kept picture has the photo's colours, not black: its centre is mid red and mid green, as the photo's.
        int expected = BitmapFactory.decodeByteArray(photo, 0, photo.length).getPixel(320, 240);
        // The delta of 12 absorbs JPEG recompression; the photo's centre (320, 240) maps to (160,
        // 120) in the half-width copy.
        assertEquals(Color.red(expected), Color.red(kept.getPixel(160, 120)), 12);
        assertEquals(Color.green(expected), Color.green(kept.getPixel(160, 120)), 12);
    }

    @Test
    public void anUnreachableEndpointFiresFail() throws Exception {
        server.enqueue(new MockResponse().setBody(STS));
        // Nothing listens on loopback port 1, so the connection is refused; only the credential
        // response is enqueued because the upload never reaches a server.
        takePicture("http://127.0.0.1:1");
        assertTrue(host.output.toString(), host.output.contains("event CameraOssView.onFail {}"));
    }

    @Test
    public void thePageMayPauseResumeAndCloseBeforeInit() throws Exception {
        // The component is fetched before any lifecycle line so that its EventBus registration can
        // be checked after destroy.
        Object component = host.plugin("CameraOssView");
        host.line("@pause");
        host.line("@resume");
        host.line("@destroy");
        // Pause, resume and destroy before init must add no event beyond onInit.
        assertEquals(List.of("event CameraOssView.onInit {}"), host.output);
        assertFalse(EventBus.getDefault().isRegistered(component));
    }
}
