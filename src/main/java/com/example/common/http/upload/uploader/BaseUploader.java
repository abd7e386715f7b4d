/*
 * Base type for uploaders: upload sends one FileUploadInfo, reports to the listener, and returns a
 * String or throws IOException; cancel takes the same task type.
 */
package com.example.common.http.upload.uploader;

import com.example.common.http.upload.FileUploadInfo;
import com.example.common.http.upload.listener.OnFileTransferredListener;

import java.io.IOException;

public abstract class BaseUploader {
    public abstract String upload(FileUploadInfo task, OnFileTransferredListener listener) throws IOException;

    public abstract void cancel(FileUploadInfo task);
}
