// Stand-in for the f3d engine library's GameSystem: game logic that the scene updates every frame
// while it is enabled.
package com.belletra.f3d.system;

import com.belletra.f3d.core.GameContext;

public abstract class GameSystem {
    private final GameContext mGameContext;
    private boolean mEnable = true;

    public GameSystem(GameContext gameContext) {
        mGameContext = gameContext;
    }

    public GameContext getGameContext() {
        return mGameContext;
    }

    public abstract void update(long elapsedMs);

    public void reset() {
    }

    public void onDestroy() {
    }

    public void enable() {
        mEnable = true;
    }

    public void disable() {
        mEnable = false;
    }

    public boolean isEnable() {
        return mEnable;
    }
}
