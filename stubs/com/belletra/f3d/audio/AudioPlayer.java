// Stand-in for the f3d engine library's AudioPlayer: background music on android.media.MediaPlayer.
// When MediaPlayer.create gives no player there is simply no music.
package com.belletra.f3d.audio;

import android.content.Context;
import android.media.MediaPlayer;

public class AudioPlayer {
    private static AudioPlayer sSingleton;

    private final Context mContext;
    private MediaPlayer mPlayer;
    private boolean mEnabled = true;

    private AudioPlayer(Context context) {
        mContext = context;
    }

    public static void createSingleton(Context context) {
        if (sSingleton == null) {
            sSingleton = new AudioPlayer(context);
        }
    }

    public static AudioPlayer getSingleton() {
        return sSingleton;
    }

    public void play(int rawId, boolean loop) {
        if (!mEnabled) {
            return;
        }
        destory();
        mPlayer = MediaPlayer.create(mContext, rawId);
        if (mPlayer != null) {
            mPlayer.setLooping(loop);
            mPlayer.start();
        }
    }

    public void start() {
        if (mEnabled && mPlayer != null && !mPlayer.isPlaying()) {
            mPlayer.start();
        }
    }

    public void pause() {
        if (isPlaying()) {
            mPlayer.pause();
        }
    }

    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    /** Stops the music; play and start do nothing until enable. */
    public void disable() {
        pause();
        mEnabled = false;
    }

    public void enable() {
        mEnabled = true;
    }

    public void destory() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
