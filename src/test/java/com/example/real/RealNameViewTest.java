/*
 * Runs the whole real-name flow against one mock server that stands in for both the face API and
 * the object store, pointed to by system properties. The four responses are consumed in arrival
 * order: the init data with credentials, the PUT, the face registration and the face search.
 * Button clicks and simulated camera and gallery results drive the view, and the photo pick is
 * checked through the log.
 */
package com.example.real;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.util.PictureUtilTest;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;

import host.ExampleHost;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RealNameViewTest {

    @Test
    public void uploadsAndRegistersTheFaceSearchesAndPicksAPhoto() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start();
        String base = server.url("").toString().replaceAll("/$", "");
        // Both properties are set before the host starts.
        System.setProperty("face.server", base);
        System.setProperty("oss.endpoint", base);
        server.enqueue(new MockResponse().setBody("{\"StatusCode\":200,\"AccessKeyId\":\"STS.id\",\"AccessKeySecret\":\"s\","
                + "\"SecurityToken\":\"t\",\"Expiration\":\"2099-01-01T00:00:00Z\"}"));
        server.enqueue(new MockResponse().setHeader("ETag", "\"ABC\""));
        server.enqueue(new MockResponse().setBody("{\"code\":1}"));
        server.enqueue(new MockResponse().setBody("{\"code\":1,\"data\":[\"8881\"]}"));
        ExampleHost host = new ExampleHost();
        host.start(List.of());
        Path photo = Files.createTempFile("face", ".jpg");
        Files.write(photo, PictureUtilTest.jpeg(640, 480));

        host.line("@click RealNameView camera_bt");
        host.line("@picture RealNameView " + photo);
        host.line("@wait 1500");
        assertEquals("/index.php/ai/face/getInitData", server.takeRequest().getPath());
        RecordedRequest put = server.takeRequest();
        assertEquals("PUT /demo-bucket/face/8881_01.jpg", put.getMethod() + " " + put.getPath());
        // The registration call follows the upload asynchronously, and a bounded wait fails
        // instead of blocking forever.
        RecordedRequest addFace = server.takeRequest(2, TimeUnit.SECONDS);
        assertEquals("/index.php/ai/face/addFaceAll", addFace.getPath());
        assertTrue(addFace.getBody().readUtf8().contains("\"user_id\":\"8881\""));

        host.line("@click RealNameView camera_search_face_bt");
        assertEquals("/index.php/ai/face/searchFace", server.takeRequest(2, TimeUnit.SECONDS).getPath());
        host.line("@click RealNameView upload");
        // Result code -1 with a media content URI simulates a gallery pick of item 7.
        host.line("@result -1 content://media/external/images/media/7");
        host.shutDown();
        // Read after shutDown; the pick is expected to resolve to DCIM/Camera/IMG_7.jpg.
        assertTrue(ShadowLog.getLogsForTag("selectPhoto:").get(0).msg.endsWith("DCIM/Camera/IMG_7.jpg"));
        server.shutdown();
    }
}
