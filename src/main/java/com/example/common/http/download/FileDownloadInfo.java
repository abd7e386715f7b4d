/*
 * Immutable pair of the caller's id and the address to fetch; DownloadManager builds one per call
 * and also puts the id into the saved file's name.
 */
package com.example.common.http.download;

/**
 * What a download fetches: the caller's id and the address.
 */
public class FileDownloadInfo {
    private final String id;
    private final String url;

    public FileDownloadInfo(String id, String url) {
        this.id = id;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
