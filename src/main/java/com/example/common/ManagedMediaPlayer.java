/*
 * Plays audio by first fetching each clip through the shared DownloadManager, then wrapping a new
 * MediaPlayer around the downloaded local file. init configures that manager with this class's
 * scheduled pool and the external cache directory; the constructor calls it before any play. Each
 * created player is recorded in mediaDrivers with the id and url from its download task. pauses,
 * plays and releases act on the whole list, while stop acts on one id. A player that finishes is
 * released and dropped from the list by its completion callback.
 */
package com.example.common;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;

import com.example.common.http.download.DownloadConfiguration;
import com.example.common.http.download.DownloadManager;
import com.example.common.http.download.FileDownloadTask;
import com.example.common.http.download.FileType;
import com.example.common.http.download.listener.OnDownloadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.apache.commons.lang3.concurrent.BasicThreadFactory;

/**
 * 高级播放器
 */
public class ManagedMediaPlayer {
    /**
     * Daemon-thread pool of five, handed to the download configuration as its task executor;
     * releases sets this field to null.
     */
    public ScheduledExecutorService executorService = new ScheduledThreadPoolExecutor(5,
            new BasicThreadFactory.Builder().namingPattern("example-schedule-pool-%d").daemon(true).build());

    //需要上下文对象来获取存储卡的缓存目录
    private Context mContext;
    //当前状态
    private Status mState;
    /**
     * Live players with their id and url; entries are added on download success and removed by
     * stop, releases or completion.
     */
    private List<MediaDriver> mediaDrivers;
    private MediaPlayer.OnCompletionListener mOnCompletionListener;

    /**
     * The context is stored before init runs, because init reads its application context and
     * external cache directory.
     */
    public ManagedMediaPlayer(Context context) {
        this.mContext = context;
        mediaDrivers = new ArrayList<>();
        init();
    }

    public void init() {
        //参数设置
        DownloadConfiguration configuration = new DownloadConfiguration.Builder(mContext.getApplicationContext())
                .setCacheDir(mContext.getExternalCacheDir())
                .setTaskExecutor(executorService)// 配置任务执行器
                .setThreadPriority(Thread.NORM_PRIORITY)// 配置下载的优先级
                .setThreadPoolCoreSize(5)/*配置下载线程池核心数量*/
                .build();

        // Configures the shared download manager; play depends on this having happened.
        DownloadManager.getInstance(mContext).init(configuration);
    }

    /**
     * 播放音频
     *
     * @param id           音频标识
     * @param el_media_url 音频地址
     * @param isLoop       是否循环播放
     */
    public void play(String id, String el_media_url, boolean isLoop) {
        // Playback starts only in the success callback, so a failed download just logs its message
        // and creates no player.
        DownloadManager.getInstance(mContext).downloadFile(FileType.TYPE_AUDIO, id, el_media_url, new OnDownloadingListener() {
            @Override
            public void onDownloadFailed(FileDownloadTask fileDownloadTask, int errorCode, String errorMsg) {
                Log.e("wen", "ERR: " + errorMsg);
            }

            @Override
            public void onDownloadSucc(FileDownloadTask fileDownloadTask, File file) {
                Log.e("wen", "file : " + file.getAbsolutePath());
                try {
                    MediaPlayer mMediaPlayer = new MediaPlayer();
                    // The id and url stored in the driver come from the task's download info
                    // rather than from this method's arguments.
                    mediaDrivers.add(new MediaDriver(mMediaPlayer, fileDownloadTask.getFileDownloadInfo().getId(), fileDownloadTask.getFileDownloadInfo().getUrl()));
                    mMediaPlayer.setLooping(isLoop);
                    mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mMediaPlayer.setDataSource(file.getAbsolutePath());
                    //异步 准备
                    mMediaPlayer.prepareAsync();
                    // Starts playback once asynchronous preparation finishes, by posting start
                    // through a Handler with zero delay.
                    mMediaPlayer.setOnPreparedListener(mediaPlayer -> new Handler().postDelayed(mediaPlayer::start, 0));
                    // On completion the finished player is looked up in the list, then released
                    // and removed.
                    mMediaPlayer.setOnCompletionListener(player -> removeMediaDevice(player));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Stops and releases every player and then empties the list, so later calls such as pauses
     * find nothing to act on.
     */
    public void releases() {
        executorService = null;
        for (MediaDriver mediaDriver : mediaDrivers) {
            mediaDriver.getmMediaPlayer().stop();
            mediaDriver.getmMediaPlayer().release();
            mediaDriver.setmMediaPlayer(null);
        }
        mediaDrivers.clear();
    }

    public void pauses() {
        for (MediaDriver mediaDriver : mediaDrivers) {
            mediaDriver.getmMediaPlayer().pause();
        }
    }

    /**
     * Only players that are not currently playing get start, so running clips are left as they
     * are.
     */
    public void plays() {
        for (MediaDriver mediaDriver : mediaDrivers) {
            if (!mediaDriver.getmMediaPlayer().isPlaying()) {
                mediaDriver.getmMediaPlayer().start();
            }
        }
    }

    /**
     * id must not be null. Only the first driver with a matching id is stopped and released.
     */
    public void stop(String id, String el_media_url) {
        // Returning right after the remove leaves the loop before the for-each iterator sees the
        // changed list.
        for (MediaDriver mediaDriver : mediaDrivers) {
            if (id.equals(mediaDriver.getId())) {
                mediaDriver.getmMediaPlayer().stop();
                mediaDriver.getmMediaPlayer().release();
                mediaDriver.setmMediaPlayer(null);
                mediaDrivers.remove(mediaDriver);
                return;
            }
        }
    }

    //播放结束后移除对应的播放器
    private void removeMediaDevice(MediaPlayer player) {
        if (mediaDrivers != null) {
            for (MediaDriver mediaDriver : mediaDrivers) {
                MediaPlayer ply = mediaDriver.getmMediaPlayer();
                // Matches by reference, since the callback receives the same MediaPlayer instance
                // that was stored.
                if (ply == player) {
                    if (ply.isPlaying()) {
                        ply.stop();
                    }
                    ply.release();
                    mediaDriver.setmMediaPlayer(null);
                    mediaDriver.setId(null);
                    mediaDriver.setUrl(null);
                    mediaDrivers.remove(mediaDriver);
                    // The break is needed because continuing a for-each after remove would hit a
                    // concurrent modification.
                    break;
                }
            }
        }
    }

    /**
     * Pairs a MediaPlayer with the id and url of the download that produced it; these are nulled
     * when the player is released.
     */
    private class MediaDriver {
        private MediaPlayer mMediaPlayer;
        private String id;
        private String url;

        public MediaDriver(MediaPlayer mediaPlayer, String id, String url) {
            this.mMediaPlayer = mediaPlayer;
            this.id = id;
            this.url = url;
        }

        public MediaPlayer getmMediaPlayer() {
            return mMediaPlayer;
        }

        public void setmMediaPlayer(MediaPlayer mMediaPlayer) {
            this.mMediaPlayer = mMediaPlayer;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Playback states, of the type held by mState.
     */
    public enum Status {
        IDLE, INITIALIZED, STARTED, PAUSED, STOPPED, COMPLETED
    }
}
