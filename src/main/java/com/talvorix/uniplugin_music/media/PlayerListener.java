/*
 * Callback set for MediaPlayerHolder: onPrepared comes just before the automatic start,
 * onPlayerState follows every tracked state change and onPlayerError carries the player's what
 * code.
 */
package com.talvorix.uniplugin_music.media;

/**
 * Told by MediaPlayerHolder how the background track is doing.
 */
public interface PlayerListener {
    void onPrepared();

    /** One of MediaPlayerHolder's STATE_ values. */
    void onPlayerState(int state);

    /** Buffering progress of a web track, in percent. */
    void onProgress(int progress);

    /** The player's error code. */
    void onPlayerError(int errno);
}
