package com.example.common.http.upload;

/**
 * A file to upload, as BaseUploader takes it.
 */
public class FileUploadInfo {
}
