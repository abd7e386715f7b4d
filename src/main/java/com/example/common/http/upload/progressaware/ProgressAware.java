/*
 * Defines a wrapper around an Android View that exposes an id, a collected flag, its wrapped view,
 * progress updates that return a boolean, and visibility.
 */
package com.example.common.http.upload.progressaware;

import android.view.View;

public interface ProgressAware {

    int getId();

    /**
     * 是否被回收
     */
    boolean isCollected();

    /**
     * 获取被包装的View
     */
    View getWrappedView();

    /**
     * 设置进度
     *
     * @param progress 进度
     */
    boolean setProgress(int progress);

    /**
     * 设置可见性
     */
    void setVisibility(int visibility);
}
