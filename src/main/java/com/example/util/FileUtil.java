/*
 * Copies a recorded video into the public DCIM/Camera folder and asks the media scanner to index
 * the copy so gallery apps show it. Failures are logged, not thrown, so the caller gets no signal
 * of them.
 */
package com.example.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileUtil {
    /** Copies a video into the camera album and has the media scanner add it. */
    public static void saveVideoToSystemAlbum(String videoPath, Context context) {
        File video = new File(videoPath);
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        File target = new File(album, video.getName());
        try {
            album.mkdirs();
            // A file of the same name already in the album is replaced; the source file stays
            // where it was.
            Files.copy(video.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(target)));
            Log.i("FileUtil", "saveVideoToSystemAlbum: " + target);
        } catch (IOException e) {
            Log.e("FileUtil", "saveVideoToSystemAlbum " + videoPath, e);
        }
    }
}
