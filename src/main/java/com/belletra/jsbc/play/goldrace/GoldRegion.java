/*
 * The constructor adds all its golds to the world at once: ten line golds and eight side golds,
 * each worth 1000 and of radius 5. genBigGold adds a radius-15 gold at the region's middle, startZ
 * + 1000, worth 20000 or 40000. getAllGolds gathers every gold for collision checks, lookup and
 * destroy.
 */
package com.belletra.jsbc.play.goldrace;

import com.threed.jpct.SimpleVector;
import com.threed.jpct.World;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A stretch of track LENGTH long in z from startZ: a line of gold along the middle (x 0), small
 * golds off to both sides (x -150 and 150) and, when an item asked for one, a big gold.
 */
public class GoldRegion {
    public static final float LENGTH = 2000;

    private static final int LINE_GOLDS = 10;
    private static final int SMALL_GOLD_ROWS = 4;
    private static final int GOLD_VALUE = 1000;
    private static final int BIG_GOLD_VALUE = 20000;

    private final World mWorld;
    private final float mStartZ;
    private final GoldLine mGoldLine;
    private final Gold[] mSmallGolds = new Gold[SMALL_GOLD_ROWS * 2];
    private Gold mBigGold;

    public GoldRegion(World world, float startZ) {
        mWorld = world;
        mStartZ = startZ;

        final Gold[] line = new Gold[LINE_GOLDS];
        for (int i = 0; i < LINE_GOLDS; ++i) {
            // Line golds sit 180 apart starting at startZ + 200, so the last one is at startZ +
            // 1820, inside LENGTH.
            line[i] = new Gold(world, new SimpleVector(0, 0, startZ + 200 + 180 * i), 5, GOLD_VALUE);
        }
        mGoldLine = new GoldLine(line);

        for (int i = 0; i < mSmallGolds.length; ++i) {
            // Even indices go left and odd ones right, and each pair shares a z. i / 2 gives the
            // row, so the rows are at startZ + 400, 800, 1200 and 1600.
            mSmallGolds[i] = new Gold(world, new SimpleVector(i % 2 == 0 ? -150 : 150, 0, startZ + 400 + 400 * (i / 2)),
                    5, GOLD_VALUE);
        }
    }

    public float getStartZ() {
        return mStartZ;
    }

    public GoldLine getGoldLine() {
        return mGoldLine;
    }

    public Gold[] getSmallGolds() {
        return mSmallGolds;
    }

    public Gold getBigGold() {
        return mBigGold;
    }

    /**
     * A plain big gold leaves one already there; a double one replaces it.
     */
    public void genBigGold(boolean doubled) {
        if (mBigGold != null) {
            if (!doubled) {
                return;
            }
            // The old big gold is taken out of the world before the field is replaced; otherwise
            // destroy, which only sees the new one, would leave it behind.
            mWorld.removeObject(mBigGold.getObject3d());
        }
        mBigGold = new Gold(mWorld, new SimpleVector(0, 0, mStartZ + 1000), 15,
                doubled ? BIG_GOLD_VALUE * 2 : BIG_GOLD_VALUE);
    }

    public List<Gold> getAllGolds() {
        // A fresh list on each call, so callers can change it without touching the region's
        // arrays.
        final List<Gold> golds = new ArrayList<Gold>(Arrays.asList(mGoldLine.getGolds()));
        golds.addAll(Arrays.asList(mSmallGolds));
        if (mBigGold != null) {
            golds.add(mBigGold);
        }
        return golds;
    }

    public void destroy() {
        for (Gold gold : getAllGolds()) {
            mWorld.removeObject(gold.getObject3d());
        }
    }
}
