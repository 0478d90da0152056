/*
 * Keeps two GoldRegion objects: the constructor makes one at the car's z and the next one LENGTH
 * ahead. GoldCollisionSystem reads both regions and calls findGold. genBigGoldInNextRegion places
 * a big gold in the next region, and onDestroy removes the golds of both.
 */
package com.belletra.jsbc.play.goldrace;

import com.belletra.f3d.core.GameContext;
import com.belletra.f3d.entity.ComModel3D;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;
import com.belletra.f3d.system.GameSystem;
import com.threed.jpct.Object3D;

/**
 * Keeps two regions of gold: the one the player is in and the next one ahead. Once the player
 * reaches the next region, the one left behind is removed and a new next one is made.
 */
public class GoldGenSystem extends GameSystem {
    private final ComModel3D mPlayerModel;
    private GoldRegion mCurrentRegion;
    private GoldRegion mNextRegion;

    public GoldGenSystem(GameContext context, GameEntity player) {
        super(context);
        mPlayerModel = (ComModel3D) player.getComponent(Component.ComponentType.MODEL3D);
        final float z = mPlayerModel.position().z;
        mCurrentRegion = new GoldRegion(context.getWorld(), z);
        mNextRegion = new GoldRegion(context.getWorld(), z + GoldRegion.LENGTH);
    }

    @Override
    public void update(long elapsedTime) {
        // A loop rather than an if, so a car that passed more than one region start in a frame
        // gets regions rebuilt until the next one is ahead again. Starting at z 0 and reaching
        // 4100 moves the next start from 2000 to 4000 to 6000.
        while (mPlayerModel.position().z >= mNextRegion.getStartZ()) {
            // The region left behind has its gold taken out of the world before it is dropped.
            mCurrentRegion.destroy();
            mCurrentRegion = mNextRegion;
            mNextRegion = new GoldRegion(getGameContext().getWorld(), mCurrentRegion.getStartZ() + GoldRegion.LENGTH);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mCurrentRegion.destroy();
        mNextRegion.destroy();
    }

    public GoldRegion getCurrentGoldRegion() {
        return mCurrentRegion;
    }

    public GoldRegion getNextGoldRegion() {
        return mNextRegion;
    }

    public void genBigGoldInNextRegion(boolean doubled) {
        mNextRegion.genBigGold(doubled);
    }

    /**
     * The gold of the current or next region that owns the object, or null.
     */
    Gold findGold(Object3D object) {
        // Only these two regions are searched, so a gold from a destroyed region is not found.
        for (GoldRegion region : new GoldRegion[] {mCurrentRegion, mNextRegion}) {
            for (Gold gold : region.getAllGolds()) {
                if (gold.getObject3d() == object) {
                    return gold;
                }
            }
        }
        return null;
    }
}
