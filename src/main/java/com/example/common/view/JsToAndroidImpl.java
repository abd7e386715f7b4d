/*
 * Declares the calls a WebView page's JavaScript can make into Android, each marked
 * @JavascriptInterface so that an implementation registered on a WebView exposes them to
 * JavaScript. They cover updating the style or value of a named target, music playback, closing,
 * camera control, a hint-text flag, mask views, recording and a graphic display.
 */
package com.example.common.view;

import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONObject;

public interface JsToAndroidImpl {
    @JavascriptInterface
    public void updateStyle(String target, JSONObject style);

    @JavascriptInterface
    public void updateValue(String target, String value);
    @JavascriptInterface
    public void palyMusic(String target, String type,boolean playing);
    @JavascriptInterface
    public void stopMusic(String target, String type);
    @JavascriptInterface
    void close();
    @JavascriptInterface
    public void openCamera();
    @JavascriptInterface
    public void closeCamera();
    @JavascriptInterface
    public void destroyCamera();
    @JavascriptInterface
    public void changeCameraFacing();
    /**
     * The only method here that hands a value back to JavaScript; it pairs with setShowHintText
     * below.
     */
    @JavascriptInterface
    public boolean getShowHintText();
    @JavascriptInterface
    public void setShowHintText(boolean showHintText);
    @JavascriptInterface
    public void initMaskViews(JSONObject viewData);
    @JavascriptInterface
    public void startRecord(String gifInfo);
    @JavascriptInterface
    public void stopRecord();
    @JavascriptInterface
    public void showGriphic();
}
