/*
 * Wraps the FileDownloadInfo of one download; DownloadManager hands the same instance to the
 * listener on success and on failure, so callers can tell downloads apart.
 */
package com.example.common.http.download;

/**
 * One download handed to DownloadManager.
 */
public class FileDownloadTask {
    private final FileDownloadInfo fileDownloadInfo;

    public FileDownloadTask(FileDownloadInfo fileDownloadInfo) {
        this.fileDownloadInfo = fileDownloadInfo;
    }

    public FileDownloadInfo getFileDownloadInfo() {
        return fileDownloadInfo;
    }
}
