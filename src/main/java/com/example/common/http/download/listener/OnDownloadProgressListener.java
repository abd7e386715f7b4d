/*
 * Callback for download progress, given the task plus the current progress and the total sum.
 */
package com.example.common.http.download.listener;

import com.example.common.http.download.FileDownloadTask;

public interface OnDownloadProgressListener {
    void onProgressUpdate(FileDownloadTask fileDownloadTask, long progress, long sum);
}
