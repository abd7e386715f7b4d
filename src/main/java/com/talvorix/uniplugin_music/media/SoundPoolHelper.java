/*
 * Keeps one SoundPool and a map from asset name to sound id; load fills the map and play looks the
 * name up, so a name never loaded, or whose load failed, plays nothing.
 */
package com.talvorix.uniplugin_music.media;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Short sound effects from the app's assets, each loaded once and played by its file name.
 */
public class SoundPoolHelper {
    private final SoundPool mSoundPool;
    private final Map<String, Integer> mSoundIds = new HashMap<>();

    public SoundPoolHelper(int maxStreams) {
        mSoundPool = new SoundPool.Builder().setMaxStreams(maxStreams).build();
    }

    public void load(Context context, String assetName) {
        try (AssetFileDescriptor afd = context.getAssets().openFd(assetName)) {
            // SoundPool loads asynchronously, so a play right after load may find the sound not
            // ready; loading the same name again replaces its id.
            mSoundIds.put(assetName, mSoundPool.load(afd, 1));
        } catch (Exception e) {
            Log.e("SoundPoolHelper", "load " + assetName, e);
        }
    }

    public void play(String assetName, boolean loop) {
        Integer soundId = mSoundIds.get(assetName);
        if (soundId != null) {
            // Full volume on both sides at rate 1; loop -1 repeats until stopped, 0 plays once.
            mSoundPool.play(soundId, 1, 1, 1, loop ? -1 : 0, 1);
        }
    }

    public void release() {
        mSoundPool.release();
        // The map is cleared too so later play calls find no ids from the released pool.
        mSoundIds.clear();
    }
}
