/*
 * Numeric download error codes for network failure, an invalid URL, or any other error.
 */
package com.example.common.http.download;

public class DownloadErrorType {
    /** 网络异常 */
    public static int ERROR_NETWORK = 0;

    /** Url 不合法 */
    public static int ERROR_URL_INVALID = 1;

    /** 其他异常 */
    public static int ERROR_OTHER = 2;
}
