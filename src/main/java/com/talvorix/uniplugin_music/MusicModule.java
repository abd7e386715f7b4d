/*
 * Plays background music and short sound effects for uni-app JavaScript. Background music runs
 * through one MediaPlayerHolder that is rebuilt on each playBackgroundMusic call. Effects run
 * through one SoundPoolHelper filled by loadSoundPool, which has to be called before
 * playSoundPool. Each method checks its options, reports problems to the callback with code -1 and
 * a message, and reports success with code 1; closeAll stops the music and releases the effects.
 * Every reply reuses one JSONObject held in a field.
 */
package com.talvorix.uniplugin_music;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talvorix.uniplugin_music.media.MediaPlayerHolder;
import com.talvorix.uniplugin_music.media.PlayerListener;
import com.talvorix.uniplugin_music.media.SoundPoolHelper;
import com.taobao.weex.WXSDKInstance;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class MusicModule extends UniModule {

    private MediaPlayerHolder mMediaPlayerHolder;           //播放背景音乐
    private SoundPoolHelper mSoundPoolHelper;               //音效文件管理
    private Context mContext = null;                        //上下文
    /**
     * Shared by every method and callback: each reply overwrites code and msg in this same object
     * instead of building a new one.
     */
    private final JSONObject result= new JSONObject();      //返回结果

    /**
     * 释放资源
     */
    @UniJSMethod(uiThread = false)
    public void closeAll() {
        // Passing null means no reply is sent, and the music is stopped only if a player exists.
        stopBackgroundMusic(null);          //停止背景音乐
        // Effects are released only once loadSoundPool has created a helper.
        if (mSoundPoolHelper!=null){
            mSoundPoolHelper.release();     //释放音效相关资源
        }
    }

    /**
     * 加载音效文件（不播放）
     */
    @UniJSMethod(uiThread = false)
    public void loadSoundPool(JSONObject options, UniJSCallback callback) {

        //初始化必要参数
        if (options==null){
            if (callback!=null){
                result.put("code",-1);
                result.put("msg","请填写参数配置，参数类型为Object");
                callback.invoke(result);
            }
            return;
        }

        //获取上下文
        if (mWXSDKInstance!=null){
            mContext = mWXSDKInstance.getContext();
        }
        if (mContext==null){
            if (callback!=null){
                result.put("code",-1);
                result.put("msg","获取上下文失败，播放失败，请在合理时机调用该方法，比如onLoad()！");
                callback.invoke(result);
            }
            return;
        }

        //读取参数
        JSONArray soundPoolArray = options.getJSONArray("soundPoolArray");                  //音效集合

        //初始化mSoundPoolHelper
        if (soundPoolArray==null||soundPoolArray.isEmpty()){
            if (callback!=null){
                result.put("code",-1);
                result.put("msg","请配置音效文件");
                callback.invoke(result);
            }
            return;
        }

        //加载音效
        if (mSoundPoolHelper!=null){
            mSoundPoolHelper.release();     //释放之前加载的音效
        }
        mSoundPoolHelper = new SoundPoolHelper(soundPoolArray.size());
        // The helper is sized to the list length and replaces (and releases) any earlier one. A
        // non-string entry ends the loop with -1, and files loaded before it stay in the helper.
        for (Object o: soundPoolArray) {
            if (o instanceof String){
                String soundPoolName = (String) o;
                mSoundPoolHelper.load(mContext,soundPoolName);
            }else{
                if (callback!=null){
                    result.put("code",-1);
                    result.put("msg","参数类型错误，需填写assets文件夹下的音效文件名(带后缀)，如：123.mp3，则填写['123.mp3']");
                    callback.invoke(result);
                }
                return;
            }
        }
        // Success is reported once the loop has passed every entry to the helper's load.
        if (callback!=null){
            result.put("code",1);
            result.put("msg","音效文件已全部加载完成！");
            callback.invoke(result);
        }
    }

    /**
     * 播放背景音乐
     */
    @UniJSMethod(uiThread = false)
    public void playBackgroundMusic(JSONObject options, UniJSCallback callback) {
        //初始化必要参数
        if (options==null){
            if (callback!=null){
                result.put("code",-1);
                result.put("msg","请填写参数配置，参数类型为Object");
                callback.invoke(result);
            }
            return;
        }

        //获取上下文
        if (mWXSDKInstance!=null){
            mContext = mWXSDKInstance.getContext();
        }

        if (mContext==null){
            if (callback!=null){
                result.put("code",-1);
                result.put("msg","获取上下文失败，播放失败，请在合理时机调用该方法，比如onLoad()！");
                callback.invoke(result);
            }
            return;
        }

        //读取参数
        String musicUrl = options.getString("musicUrl");                //音乐地址
        // getBoolean and getFloat give null when the key is absent, and the defaults below turn
        // that into looping on and volume 0.5.
        Boolean looper = options.getBoolean("looper");                  //是否循环播放
        Float volume = options.getFloat("volume");                      //音量

        //初始化mMediaPlayerHolder
        if (TextUtils.isEmpty(musicUrl)){
            if (callback!=null){
                result.put("code",-1);
                result.put("msg","请填写背景音乐网络地址或assets目录下的文件名");
                callback.invoke(result);
            }
            return;
        }else{
            if (looper==null){
                looper=true;
            }
            if (volume==null){
                volume=0.5f;
            }
            // A new player is created on every call; the earlier one is released.
            if (mMediaPlayerHolder!=null){
                mMediaPlayerHolder.release();
            }
            // The listener below is an anonymous class, so it reads this final copy of looper.
            final boolean replay = looper;
            mMediaPlayerHolder = new MediaPlayerHolder();
            mMediaPlayerHolder.setLooping(looper);          //是否循环播放
            mMediaPlayerHolder.setVolume(volume);           //音量
            if (musicUrl.contains("https://")||musicUrl.contains("http://")){
                mMediaPlayerHolder.load(musicUrl);          //加载线上音乐
            }else{
                mMediaPlayerHolder.loadAsset(mContext,musicUrl);    //加载assets音频文件
            }
            //播放监听器
            mMediaPlayerHolder.setListener(new PlayerListener() {
                @Override
                public void onPrepared() {

                }

                @Override
                public void onPlayerState(int state) {
                    // The callback fires after each completed playback, not when playback starts.
                    // The track is then started again only when looper was set.
                    if (state== MediaPlayerHolder.STATE_COMPLETED){
                        // The listener reads the mMediaPlayerHolder field at completion time
                        // rather than a captured copy.
                        if (replay){
                            mMediaPlayerHolder.play();          //播放完成后重新播放
                        }
                        // With looping off this is the only reply a successful play gives; nothing
                        // is sent on start, and player errors send nothing because onPlayerError
                        // is empty.
                        if (callback!=null){
                            result.put("code",1);
                            result.put("msg","操作成功！");
                            callback.invoke(result);
                        }
                    }
                }

                @Override
                public void onProgress(int progress) {

                }

                @Override
                public void onPlayerError(int errno) {

                }
            });
        }
    }

    /**
     * 播放音效文件
     */
    @UniJSMethod(uiThread = false)
    public void playSoundPool(JSONObject options,UniJSCallback callback) {

        //初始化必要参数
        if (options==null){
            if (callback!=null){
                result.put("code",-1);
                result.put("msg","请填写参数配置，参数类型为Object");
                callback.invoke(result);
            }
            return;
        }
        // Only soundPoolName is read, and the message below asks for it to be one of the names
        // given to loadSoundPool.
        String soundPoolName = options.getString("soundPoolName");      //音效名

        //————————————————————————————
        //soundPoolName
        if (TextUtils.isEmpty(soundPoolName)){
            if (callback!=null){
                result.put("code",-1);
                result.put("msg","请填写音效文件名，soundPoolName的值为soundPoolArray里面的元素");
                callback.invoke(result);
            }
            return;
        }

        //————————————————————————————
        //mSoundPoolHelper
        if (mSoundPoolHelper==null){
            if (callback!=null){
                result.put("code",-1);
                result.put("msg","请先调用loadSoundPool函数完成初始化！");
                callback.invoke(result);
            }
        }else{
            // The reply does not check any outcome of play, so code 1 is sent for any name once a
            // helper exists.
            mSoundPoolHelper.play(soundPoolName,false);
            if (callback!=null){
                result.put("code",1);
                result.put("msg","操作成功！");
                callback.invoke(result);
            }
        }
    }

    /**
     * 停止背景音乐
     */
    @UniJSMethod(uiThread = false)
    public void stopBackgroundMusic(UniJSCallback callback) {
        // The player is stopped but kept in the field; a later playBackgroundMusic releases it
        // before making a new one.
        if (mMediaPlayerHolder!=null){
            mMediaPlayerHolder.stop();
            if (callback!=null){
                result.put("code",1);
                result.put("msg","操作成功！");
                callback.invoke(result);
            }
        }else{
            if (callback!=null){
                result.put("code",-1);
                result.put("msg","没有播放背景音乐，无法执行停止操作");
                callback.invoke(result);
            }
        }
    }
}
