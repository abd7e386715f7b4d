/*
 * Exposes speech settings and playback to uni-app JavaScript as a module. Each method runs off the
 * UI thread and forwards to SportSoundPlayUtil: the setters write its static per, pit and spd
 * fields, and init and playText call its shared instance.
 */
package com.example.sport;

import com.example.sport.util.SportSoundPlayUtil;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;

/**
 * 执行体育App语音播报
 */
public class SportSoundPlay extends UniModule {
    //set per
    @UniJSMethod(
            uiThread = false
    )
    public void setPer(int per) {
        // A static field, so the value applies to every later playback from any caller.
        SportSoundPlayUtil.per = per;
    }
    //set pit
    @UniJSMethod(
            uiThread = false
    )
    public void setPit(int pit) {
        SportSoundPlayUtil.pit = pit;
    }
    //set spd
    @UniJSMethod(
            uiThread = false
    )
    public void setSpd(int spd) {
        SportSoundPlayUtil.spd = spd;
    }

    /**
     *
     * @param baseUrl 服务地址
     * @param token token
     */
    @UniJSMethod(
            uiThread = false
    )
    public void init(String baseUrl, String token) {
        SportSoundPlayUtil.getInstance().init(baseUrl, token);
    }

    /**
     *
     * @param text 转语音的文字
     */
    @UniJSMethod(
            uiThread = false
    )
    public void playText(String text) {
        SportSoundPlayUtil.getInstance().playTextByUrl(text);
    }


}
