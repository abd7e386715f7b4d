/*
 * Tests the pose view by feeding it image frames, mask definitions and recording commands, then
 * reading host.output and the view tree. setUp starts a fresh host and keeps the plugin's host
 * view so children can be found by id. image builds frames whose content shifts with a column
 * count, and points pulls the landmark array out of the n-th onPoints event.
 */
package com.example.ml_tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.controls.Mode;
import com.taobao.weex.ui.component.WXComponent;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import host.ExampleHost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MLKitViewTest {
    private ExampleHost host;
    private View root;

    @Before
    public void setUp() throws Exception {
        host = new ExampleHost();
        host.start(List.of());
        // The root view is used later to find the mask container and the camera by id.
        root = ((WXComponent<?>) host.plugin("MLKitView")).getHostView();
    }

    /**
     * A 120x160 frame: columns left of shade are white, the others are grey equal to the row
     * index, so image(20) and image(90) differ in where the white band ends.
     */
    private static File image(int shade) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 160; y++) {
            for (int x = 0; x < 120; x++) {
                bitmap.setPixel(x, y, x < shade ? Color.WHITE : Color.rgb(y, y, y));
            }
        }
        File file = File.createTempFile("frame", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * split(" ", 3) keeps the JSON payload whole even when it contains spaces; index counts only
     * onPoints events.
     */
    private JSONArray points(int index) {
        List<String> events = host.output.stream().filter(line -> line.startsWith("event MLKitView.onPoints")).toList();
        return JSON.parseObject(events.get(index).split(" ", 3)[2]).getJSONArray("detail");
    }

    @Test
    public void reportsTheThirtyThreePointsOfEachFrame() throws Exception {
        host.line("@frame MLKitView " + image(20));
        host.line("@frame MLKitView " + image(90));
        assertEquals("event MLKitView.initDone {}", host.output.get(0));
        // Each frame is expected to yield 33 landmarks with x, y, z and lihood keys.
        assertEquals(33, points(0).size());
        assertEquals(33, points(1).size());
        assertTrue(points(0).getJSONObject(32).keySet().containsAll(List.of("x", "y", "z", "lihood")));
        // Landmark 5's x must move by more than 0.01 between the two different frames.
        assertNotEquals(points(0).getJSONObject(5).getFloatValue("x"), points(1).getJSONObject(5).getFloatValue("x"), 0.01);
        assertTrue(host.output.contains("event MLKitView.onPoseResult {\"detail\":[\"请将全身置于画面内\"]}"));
        host.line("MLKitView setShowHintText [false]");
        host.line("@frame MLKitView " + image(20));
        // With hints off, the next frame's pose result carries an empty detail array.
        assertEquals("event MLKitView.onPoseResult {\"detail\":[]}", host.output.get(host.output.size() - 1));
        host.shutDown();
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void maskViewsAreMadeRestyledAndUpdatedByKey() throws Exception {
        File picture = image(60);
        // Two masks keyed "count" (a label) and "pic" (an image loaded from the frame file, with
        // background true).
        host.line("MLKitView initMaskViews [{\"count\":{\"type\":\"label\",\"value\":\"0\",\"style\":{\"fontSize\":20,"
                + "\"height\":40,\"width\":100,\"top\":10,\"left\":10,\"backgroundColor\":\"#80000000\",\"color\":\"#FFFFFF\"}},"
                + "\"pic\":{\"type\":\"image\",\"value\":\"" + picture + "\",\"style\":{\"height\":50,\"width\":50,"
                + "\"top\":60,\"left\":10,\"background\":true}}}]");
        RelativeLayout masks = root.findViewById(R.id.mask_view);
        assertEquals(2, masks.getChildCount());
        TextView label = null;
        ImageView image = null;
        // The order of the children is not assumed; each one is sorted by type.
        for (int i = 0; i < 2; i++) {
            if (masks.getChildAt(i) instanceof TextView) {
                label = (TextView) masks.getChildAt(i);
            } else {
                image = (ImageView) masks.getChildAt(i);
            }
        }
        // The expected size is computed with the view's own px2dip, so this checks that the
        // conversion is applied, not any fixed number.
        assertEquals(MLKitView.px2dip(root.getContext(), 20), label.getTextSize(), 0);
        assertNotNull(image.getDrawable());
        assertNotNull(image.getBackground());
        host.line("MLKitView updateStyle [\"count\", {\"fontSize\":30,\"height\":50,\"width\":120,\"top\":20,\"left\":30,"
                + "\"backgroundColor\":\"#FF0000FF\",\"color\":\"#FFFFFF00\"}]");
        host.line("MLKitView updateValue [\"count\", \"12\"]");
        // Unknown keys must be ignored; the check for any "error" line comes after the label
        // assertions.
        host.line("MLKitView updateValue [\"missing\", \"7\"]");
        host.line("MLKitView updateStyle [\"missing\", {}]");
        assertEquals("12", label.getText().toString());
        // "#FFFFFF00" parses as ARGB opaque yellow, and "#FF0000FF" as opaque blue.
        assertEquals(Color.YELLOW, label.getCurrentTextColor());
        assertEquals(MLKitView.px2dip(root.getContext(), 30), label.getTextSize(), 0);
        assertEquals(Color.BLUE, ((ColorDrawable) label.getBackground()).getColor());
        // The left margin is expected to go through the same px2dip conversion as the font size.
        assertEquals(MLKitView.px2dip(root.getContext(), 30), ((RelativeLayout.LayoutParams) label.getLayoutParams()).leftMargin);
        assertFalse(host.output.stream().anyMatch(line -> line.startsWith("error")));
        host.shutDown();
    }

    @Test
    public void startRecordMakesAndEmptiesItsFolderAndIsRefusedInPictureMode() throws Exception {
        File folder = Files.createTempDirectory("rec").toFile();
        File bodyFiles = new File(folder, "bodyFiles");
        File clip = File.createTempFile("clip", ".mp4");
        // The trailing slash matters because the view is expected to create "bodyFiles" directly
        // under this folder.
        host.line("MLKitView startRecord [\"" + folder + "/\"]");
        assertTrue(bodyFiles.isDirectory());
        // The clip stands in for the recorded video; saveFile reports the saved path as its last
        // output line.
        host.line("@video MLKitView " + clip);
        host.line("MLKitView saveFile []");
        String recorded = JSON.parseObject(host.output.get(host.output.size() - 1).split(" ", 3)[2]).getString("detail");
        // The file is expected inside bodyFiles with the "YapBitmapToMp4_" prefix, plus a copy
        // under DCIM/Camera.
        assertTrue(recorded.startsWith(bodyFiles + "/YapBitmapToMp4_"));
        assertTrue(new File(recorded).exists());
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "Camera/" + new File(recorded).getName()).exists());
        assertTrue(host.output.contains("event MLKitView.recordStart {}"));
        // A second start on the same folder is expected to empty it, deleting the previous
        // recording.
        host.line("MLKitView startRecord [\"" + folder + "/\"]");
        assertFalse(new File(recorded).exists());

        CameraView camera = root.findViewById(R.id.camera);
        // In picture mode startRecord must do nothing, so no bodyFiles folder appears in the new
        // directory.
        camera.setMode(Mode.PICTURE);
        File other = Files.createTempDirectory("rec").toFile();
        host.line("MLKitView startRecord [\"" + other + "/\"]");
        assertFalse(new File(other, "bodyFiles").exists());
        host.shutDown();
    }
}
