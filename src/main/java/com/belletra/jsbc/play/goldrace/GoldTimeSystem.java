/*
 * Starts at 60000 ms and subtracts each frame's elapsed time, stopping at 0. The time left goes to
 * Handler2D every frame, and addTime can raise it past 60000.
 */
package com.belletra.jsbc.play.goldrace;

import com.belletra.f3d.core.GameContext;
import com.belletra.f3d.system.GameSystem;
import com.belletra.jsbc.util.Handler2D;

/**
 * Counts the race time down to 0 and shows what is left.
 */
public class GoldTimeSystem extends GameSystem {
    private static final long RACE_TIME = 60 * 1000;

    private long mLeftTime = RACE_TIME;

    public GoldTimeSystem(GameContext context) {
        super(context);
    }

    @Override
    public void update(long elapsedTime) {
        // With 30 ms left, a 50 ms frame gives 0, not -20.
        mLeftTime = Math.max(0, mLeftTime - elapsedTime);
        Handler2D.updateGoldTime(mLeftTime);
    }

    public long getLeftTime() {
        return mLeftTime;
    }

    public void addTime(long time) {
        mLeftTime += time;
    }
}
