/*
 * Holds the prize cap, which starts at 300000 and is raised by addPrizeLimit. Its update does
 * nothing, and GoldCollisionSystem reads the cap on each hit.
 */
package com.belletra.jsbc.play.goldrace;

import com.belletra.f3d.core.GameContext;
import com.belletra.f3d.system.GameSystem;

/**
 * The most gold this race pays out.
 */
public class GoldPrizeSystem extends GameSystem {
    private static final int PRIZE_LIMIT = 300000;

    private int mPrizeLimit = PRIZE_LIMIT;

    public GoldPrizeSystem(GameContext context) {
        super(context);
    }

    @Override
    public void update(long elapsedTime) {
    }

    public int getPrizeLimit() {
        return mPrizeLimit;
    }

    public void addPrizeLimit(int prizeLimit) {
        mPrizeLimit += prizeLimit;
    }
}
