/*
 * Download result callback: on failure it gets the task, an error code and a message; on success
 * it gets the task and the local file.
 */
package com.example.common.http.download.listener;

import com.example.common.http.download.FileDownloadTask;

import java.io.File;

public interface OnDownloadingListener {
    void onDownloadFailed(FileDownloadTask fileDownloadTask, int errorCode, String errorMsg);
    void onDownloadSucc(FileDownloadTask fileDownloadTask, File file);
}
