// Stand-in for the f3d engine library's SoundPlayer: sound effects on android.media.SoundPool.
// Only added sounds play, and none while disabled.
package com.belletra.f3d.audio;

import android.content.Context;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundPlayer {
    private static SoundPlayer sSingleton;

    private final Context mContext;
    private final SoundPool mPool = new SoundPool.Builder().setMaxStreams(4).build();
    private final HashMap<Integer, Integer> mSoundIds = new HashMap<>();
    private boolean mEnabled = true;

    private SoundPlayer(Context context) {
        mContext = context;
    }

    public static void createSingleton(Context context) {
        if (sSingleton == null) {
            sSingleton = new SoundPlayer(context);
        }
    }

    public static SoundPlayer getSingleton() {
        return sSingleton;
    }

    public void addSound(int rawId) {
        mSoundIds.put(rawId, mPool.load(mContext, rawId, 1));
    }

    public boolean hasSound(int rawId) {
        return mSoundIds.containsKey(rawId);
    }

    public void playSound(int rawId) {
        Integer soundId = mSoundIds.get(rawId);
        if (mEnabled && soundId != null) {
            mPool.play(soundId, 1f, 1f, 1, 0, 1f);
        }
    }

    public void disableSound() {
        mEnabled = false;
    }

    public void enableSound() {
        mEnabled = true;
    }
}
