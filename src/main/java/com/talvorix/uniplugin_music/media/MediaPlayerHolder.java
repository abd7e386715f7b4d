/*
 * Wraps one MediaPlayer and keeps its own state number, reported to the listener on every change
 * through setState. load and loadAsset set the source and start async preparation; the prepared
 * callback reports PREPARED, tells the listener and calls play, which starts playback. play and
 * stop check the tracked state so the player only gets calls its state accepts, and a stopped
 * track is prepared again before replay. After release the holder can't be used.
 */
package com.talvorix.uniplugin_music.media;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * Plays one background track, from a web address or a file in assets, and tells its listener when
 * it is prepared, each state change, the buffering progress and errors. A loaded track starts as
 * soon as it is prepared.
 */
public class MediaPlayerHolder {
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARED = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_COMPLETED = 3;
    public static final int STATE_STOPPED = 4;
    public static final int STATE_ERROR = 5;

    private static final String TAG = "MediaPlayerHolder";
    private final MediaPlayer mMediaPlayer = new MediaPlayer();
    private PlayerListener mListener;
    /**
     * Tracked here because MediaPlayer has no state getter.
     */
    private int mState = STATE_IDLE;

    public MediaPlayerHolder() {
        mMediaPlayer.setOnPreparedListener(player -> {
            setState(STATE_PREPARED);
            if (mListener != null) {
                mListener.onPrepared();
            }
            // play sees the STATE_PREPARED set above, so every prepare, the first load or a
            // restart after stop, leads straight to playback.
            play();
        });
        // With looping on, completion is not reported, so the state stays PLAYING.
        mMediaPlayer.setOnCompletionListener(player -> setState(STATE_COMPLETED));
        mMediaPlayer.setOnBufferingUpdateListener((player, percent) -> {
            if (mListener != null) {
                mListener.onProgress(percent);
            }
        });
        mMediaPlayer.setOnErrorListener((player, what, extra) -> {
            setState(STATE_ERROR);
            if (mListener != null) {
                mListener.onPlayerError(what);
            }
            // Returning true marks the error handled, so the player does not also call the
            // completion listener.
            return true;
        });
    }

    public void setListener(PlayerListener listener) {
        mListener = listener;
    }

    public void setLooping(boolean looping) {
        mMediaPlayer.setLooping(looping);
    }

    public void setVolume(float volume) {
        mMediaPlayer.setVolume(volume, volume);
    }

    /** Loads a track from a web address. */
    public void load(String url) {
        try {
            // setDataSource is accepted only in the idle state, so a second load on the same
            // holder throws and is reported as STATE_ERROR.
            mMediaPlayer.setDataSource(url);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "load " + url, e);
            setState(STATE_ERROR);
        }
    }

    /** Loads a track from the app's assets. */
    public void loadAsset(Context context, String name) {
        try (AssetFileDescriptor afd = context.getAssets().openFd(name)) {
            mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "loadAsset " + name, e);
            setState(STATE_ERROR);
        }
    }

    /** Starts the prepared track, or again from its start once it completed; a stopped one is prepared first. */
    public void play() {
        if (mState == STATE_STOPPED) {
            // After stop the player must be prepared again; the prepared callback then calls play.
            // Stop then play gives STOPPED, PREPARED, PLAYING.
            mMediaPlayer.prepareAsync();
        } else if (mState == STATE_PREPARED || mState == STATE_COMPLETED) {
            mMediaPlayer.start();
            setState(STATE_PLAYING);
        }
    }

    public void stop() {
        // IDLE and ERROR are skipped because stop is not valid there; a second stop in a row does
        // nothing.
        if (mState == STATE_PREPARED || mState == STATE_PLAYING || mState == STATE_COMPLETED) {
            mMediaPlayer.stop();
            setState(STATE_STOPPED);
        }
    }

    public void release() {
        // Neither the state nor the listener is told of the release.
        mMediaPlayer.release();
    }

    private void setState(int state) {
        mState = state;
        if (mListener != null) {
            mListener.onPlayerState(state);
        }
    }
}
