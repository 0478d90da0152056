// Stand-in for the f3d engine core's GameController: the pause state and the operation mode.
package com.belletra.f3d.core;

public class GameController {
    private volatile boolean mPaused;
    private int mOperationMode;

    /** The engine's render thread is the main looper here, so this is pauseGame. */
    public void pauseGameInGLThread() {
        pauseGame();
    }

    public void pauseGame() {
        mPaused = true;
    }

    public void resumeGame() {
        mPaused = false;
    }

    public boolean isPaused() {
        return mPaused;
    }

    public void setOperationMode(int mode) {
        mOperationMode = mode;
    }

    public int getOperationMode() {
        return mOperationMode;
    }
}
