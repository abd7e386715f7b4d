package com.example.common.http.download;

/**
 * What a download fetches: the caller's id, the address and the kind of file.
 */
public class FileDownloadInfo {
    private final String id;
    private final String url;
    private final int fileType;

    public FileDownloadInfo(String id, String url, int fileType) {
        this.id = id;
        this.url = url;
        this.fileType = fileType;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
