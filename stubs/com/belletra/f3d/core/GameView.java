// Stand-in for the f3d engine core's GL game view: a plain View (no GL, nothing drawn) whose
// frame loop runs on the main looper every 33 ms: queued events first, then, unless the game is
// paused, the scene's systems.
package com.belletra.f3d.core;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.belletra.f3d.scene.Scene3D;

import java.util.ArrayList;

public class GameView extends View {
    private static final long FRAME_MS = 33;

    private final GameContext mGameContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ArrayList<Runnable> mEvents = new ArrayList<>();
    private final Runnable mFrame = this::frame;
    private Scene3D mScene;
    private boolean mRunning;
    private long mLastFrame;

    GameView(GameContext gameContext) {
        super(gameContext.getContext());
        mGameContext = gameContext;
    }

    public void setScene(Scene3D scene) {
        mScene = scene;
    }

    public void start() {
        if (!mRunning) {
            mRunning = true;
            mLastFrame = SystemClock.uptimeMillis();
            mHandler.postDelayed(mFrame, FRAME_MS);
        }
    }

    public void stop() {
        mRunning = false;
        mHandler.removeCallbacks(mFrame);
    }

    /** Runs r at the next frame, after those queued before it. */
    public void queueEvent(Runnable r) {
        synchronized (mEvents) {
            mEvents.add(r);
        }
    }

    private void frame() {
        long now = SystemClock.uptimeMillis();
        long elapsed = now - mLastFrame;
        mLastFrame = now;
        mHandler.postDelayed(mFrame, FRAME_MS);

        ArrayList<Runnable> events;
        synchronized (mEvents) {
            events = new ArrayList<>(mEvents);
            mEvents.clear();
        }
        for (Runnable r : events) {
            r.run();
        }
        if (mScene != null && !mGameContext.getGameController().isPaused()) {
            mScene.update(elapsed);
        }
    }
}
