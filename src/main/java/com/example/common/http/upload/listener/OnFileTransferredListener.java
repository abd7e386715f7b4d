package com.example.common.http.upload.listener;

/**
 * Told of an upload's progress by a BaseUploader.
 */
public interface OnFileTransferredListener {
}
