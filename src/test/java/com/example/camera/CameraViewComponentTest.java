/*
 * Robolectric tests that drive the camera component through ExampleHost: host.line sends calls and
 * events, and host.output collects what the component answers, in order. One test records a clip
 * and checks the events, the returned path and the deletion of the file; the other checks the size
 * selectors and that nothing is reported after the page is destroyed.
 */
package com.example.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.engine.CameraEngine;
import com.otaliastudios.cameraview.size.Size;
import com.taobao.weex.ui.component.WXComponent;
import android.view.View;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import host.ExampleHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraViewComponentTest {

    @Test
    public void recordsAVideoAndKeepsOrDeletesIt() throws Exception {
        ExampleHost host = new ExampleHost();
        host.start(List.of());
        File clip = Files.createTempFile("clip", ".mp4").toFile();
        // Three bytes make the clip a real, non-empty file on disk.
        Files.write(clip.toPath(), new byte[]{1, 2, 3});
        host.line("CameraViewComponent startRecord []");
        // Delivers the clip as the recording's result.
        host.line("@video CameraViewComponent " + clip);
        // With true the component keeps the clip and returns its path; the next call with false
        // returns an empty string and deletes that same file, as the last assertion checks.
        host.line("CameraViewComponent stopRecord [true]");
        host.line("CameraViewComponent stopRecord [false]");
        host.shutDown();

        assertEquals("event CameraViewComponent.onVideoRecordingStart {}", host.output.get(0));
        assertEquals("event CameraViewComponent.onVideoRecordingEnd {}", host.output.get(1));
        // Output 2 has the form "event name json"; splitting at the first two spaces leaves the
        // JSON, whose detail.fileAbsolutePath is the saved path.
        String path = JSON.parseObject(host.output.get(2).split(" ", 3)[2]).getJSONObject("detail").getString("fileAbsolutePath");
        assertTrue(path.endsWith(".mp4"));
        assertEquals("return CameraViewComponent.stopRecord \"" + path + "\"", host.output.get(3));
        assertEquals("return CameraViewComponent.stopRecord \"\"", host.output.get(4));
        assertFalse(new File(path).exists());
    }

    @Test
    public void prefers640x480SizesFallsBackToAllAndClosesWithThePage() throws Exception {
        ExampleHost host = new ExampleHost();
        host.start(List.of());
        View root = ((WXComponent<?>) host.plugin("CameraViewComponent")).getHostView();
        CameraView camera = root.findViewById(com.example.ml_tool.R.id.cv_camera_view);
        // The engine is a private field of CameraView, so reflection reads it to reach the size
        // selectors.
        Field engine = CameraView.class.getDeclaredField("mCameraEngine");
        engine.setAccessible(true);
        CameraEngine cameraEngine = (CameraEngine) engine.get(camera);
        List<Size> sizes = List.of(new Size(1920, 1080), new Size(640, 480), new Size(480, 640), new Size(640, 360));
        // Only exact 640x480 sizes in either orientation are kept, in input order; 1920x1080 and
        // 640x360 are dropped.
        assertEquals(List.of(new Size(640, 480), new Size(480, 640)), cameraEngine.getVideoSizeSelector().select(sizes));
        List<Size> none = List.of(new Size(1920, 1080), new Size(1280, 720));
        // With no 640x480 size present, the selector returns the whole list unchanged.
        assertEquals(none, cameraEngine.getPreviewStreamSizeSelector().select(none));
        // Closed with the page, the camera reports nothing more.
        host.line("@destroy");
        host.line("@video CameraViewComponent " + Files.createTempFile("clip", ".mp4"));
        // Empty output shows the video line after @destroy produced no event.
        assertEquals(List.of(), host.output);
        host.shutDown();
    }
}
