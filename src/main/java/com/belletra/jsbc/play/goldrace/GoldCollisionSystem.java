/*
 * Each frame, the golds of GoldGenSystem's current and next regions are checked against the
 * player's position, and this frame's z is then stored for the next check. A hit hides the gold
 * and finds its value through GoldGenSystem.findGold. The value is added to the car's ComPrize
 * within GoldPrizeSystem's limit, and the new total is passed to Handler2D.
 */
package com.belletra.jsbc.play.goldrace;

import com.belletra.f3d.core.GameContext;
import com.belletra.f3d.entity.ComModel3D;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;
import com.belletra.f3d.system.GameSystem;
import com.belletra.jsbc.play.ComPrize;
import com.belletra.jsbc.util.Handler2D;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;

/**
 * Collects each visible gold the player's car touches: within COLLISION_DISTANCE of it in x and
 * y, and in z on the stretch the car drove since the last frame.
 */
public class GoldCollisionSystem extends GameSystem {
    private static final float COLLISION_DISTANCE = 60;

    private final ComModel3D mPlayerModel;
    private final ComPrize mPrize;
    private final GoldGenSystem mGoldGenSystem;
    private final GoldPrizeSystem mGoldPrizeSystem;
    private float mLastZ;

    public GoldCollisionSystem(GameContext context, GameEntity player, GoldGenSystem goldGenSystem,
            GoldPrizeSystem goldPrizeSystem) {
        super(context);
        mPlayerModel = (ComModel3D) player.getComponent(Component.ComponentType.MODEL3D);
        mPrize = (ComPrize) player.getComponent(Component.ComponentType.PRIZE);
        mGoldGenSystem = goldGenSystem;
        mGoldPrizeSystem = goldPrizeSystem;
        // Starts at the car's z when the system is made, so the first frame's sweep covers only
        // that frame's movement.
        mLastZ = mPlayerModel.position().z;
    }

    @Override
    public void update(long elapsedTime) {
        final SimpleVector pos = mPlayerModel.position();
        collide(mGoldGenSystem.getCurrentGoldRegion(), pos);
        collide(mGoldGenSystem.getNextGoldRegion(), pos);
        // Updated only after both regions are checked, because collide uses the previous z for its
        // sweep.
        mLastZ = pos.z;
    }

    private void collide(GoldRegion region, SimpleVector pos) {
        for (Gold gold : region.getAllGolds()) {
            final Object3D obj = gold.getObject3d();
            final SimpleVector c = obj.getTransformedCenter();
            // The z range runs from the lower of the last and current z minus 60 up to the current
            // z plus 60, so a fast frame cannot skip a gold. Moving from z 1000 to 1100 accepts a
            // gold at 1050 or 941 but not at 1170. A hidden gold fails the visibility test, so it
            // counts only once.
            if (obj.getVisibility() && Math.hypot(c.x - pos.x, c.y - pos.y) < COLLISION_DISTANCE
                    && c.z > Math.min(mLastZ, pos.z) - COLLISION_DISTANCE && c.z < pos.z + COLLISION_DISTANCE) {
                handleCollision(obj);
            }
        }
    }

    /**
     * The gold is hidden and its value added to the player's prize, which stops at the prize
     * limit.
     */
    public void handleCollision(Object3D object) {
        object.setVisibility(false);
        final Gold gold = mGoldGenSystem.findGold(object);
        // With the 300000 limit, 299500 plus 1000 gives 300000.
        mPrize.prize = Math.min(mPrize.prize + gold.getValue(), mGoldPrizeSystem.getPrizeLimit());
        Handler2D.updateGold(mPrize.prize);
    }
}
