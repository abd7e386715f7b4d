/*
 * A Robolectric SoundPool shadow. load remembers, under a new id, the name ExampleHost.source
 * gives for the descriptor's start offset. play hands that name to ExampleHost.speaker, so each
 * started sound is reported instead of heard.
 */
package host;

import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * The device's speaker for sound effects: prints each sound a SoundPool starts (the example host).
 */
@Implements(SoundPool.class)
public class SpeakerSoundPool extends ShadowSoundPool {
    /**
     * Ids run 1, 2, 3 in load order; entries are never removed, so size + 1 is always unused.
     */
    private final Map<Integer, String> mSources = new HashMap<>();

    @Implementation
    protected int load(AssetFileDescriptor afd, int priority) {
        mSources.put(mSources.size() + 1, ExampleHost.source(afd.getStartOffset()));
        return mSources.size();
    }

    @Implementation
    protected int play(int soundId, float leftVolume, float rightVolume, int priority, int loop, float rate) {
        // An id that load never returned plays nothing and answers 0.
        if (!mSources.containsKey(soundId)) {
            return 0;
        }
        ExampleHost.speaker(mSources.get(soundId));
        return soundId;
    }
}
