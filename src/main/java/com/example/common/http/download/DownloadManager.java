/*
 * Downloads one file per call into the configured cache folder. downloadFile checks the address on
 * the caller's thread, then hands the fetch to the configured executor, which streams the body to
 * disk with a blocking OkHttp call. Every outcome found on the executor reaches the listener
 * through a main-looper Handler, while an unparsable address is reported at once on the calling
 * thread. init must be given a configuration before any download, because downloadFile reads it
 * directly.
 */
package com.example.common.http.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.example.common.http.download.listener.OnDownloadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches files into the configured cache folder on the configured executor; the listener hears
 * the outcome on the main thread.
 */
public class DownloadManager {
    private static DownloadManager instance;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DownloadConfiguration configuration;

    /**
     * Lazily creates the one shared instance; synchronized so concurrent first calls get the same
     * object.
     */
    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public void init(DownloadConfiguration configuration) {
        this.configuration = configuration;
    }

    public void downloadFile(int fileType, String id, String url, OnDownloadingListener listener) {
        FileDownloadTask task = new FileDownloadTask(new FileDownloadInfo(id, url));
        // A null or unparsable url yields null here, and the listener hears ERROR_URL_INVALID
        // synchronously, before any thread switch.
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            listener.onDownloadFailed(task, DownloadErrorType.ERROR_URL_INVALID, "invalid url: " + url);
            return;
        }
        // Copied to a local so the task uses the configuration current at submission even if init
        // is called again meanwhile.
        DownloadConfiguration config = configuration;
        config.taskExecutor.execute(() -> {
            Thread.currentThread().setPriority(config.threadPriority);
            String name = httpUrl.pathSegments().get(httpUrl.pathSize() - 1);
            // Names join type, id and segment, e.g. type 2, id "42" and "b.pdf" give "2_42_b.pdf";
            // an empty segment becomes "download". A later download with the same three values
            // overwrites the file.
            File file = new File(config.cacheDir, fileType + "_" + id + "_" + (name.isEmpty() ? "download" : name));
            try (Response response = client.newCall(new Request.Builder().url(httpUrl).build()).execute()) {
                // A non-2xx code is reported as ERROR_OTHER with the code in the message, and
                // nothing is written.
                if (!response.isSuccessful()) {
                    fail(listener, task, DownloadErrorType.ERROR_OTHER, "HTTP " + response.code() + " for " + url);
                    return;
                }
                // The folder is made only once the response succeeded; if it can't be made,
                // opening the stream below throws and the failure arrives as ERROR_NETWORK.
                config.cacheDir.mkdirs();
                try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    // Copies in 8 KiB chunks until read returns -1 at the end of the body.
                    for (int read; (read = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, read);
                    }
                }
                // Success is posted only after both streams are closed, so the file is complete
                // when the listener sees it.
                mainHandler.post(() -> listener.onDownloadSucc(task, file));
            } catch (IOException e) {
                // Any IOException, from the call, the stream or the write, is reported as
                // ERROR_NETWORK with the exception's text.
                fail(listener, task, DownloadErrorType.ERROR_NETWORK, String.valueOf(e));
            }
        });
    }

    /**
     * Posts to the main thread so every outcome found on the executor reaches listeners there.
     */
    private void fail(OnDownloadingListener listener, FileDownloadTask task, int errorCode, String message) {
        mainHandler.post(() -> listener.onDownloadFailed(task, errorCode, message));
    }
}
