/*
 * Integer file categories passed to downloadFile; play always requests TYPE_AUDIO.
 */
package com.example.common.http.download;

public class FileType {
    /** 音频 */
    public static final int TYPE_AUDIO = 0;

    /** 视频 */
    public static final int TYPE_VIDEO = 1;

    /** 图片 */
    public static final int TYPE_IMAGE = 2;

    /** 其他 */
    public static final int TYPE_OTHER = 3;
}
