/*
 * entry moves the player's car from the origin to the fixed start, then adds one car per NPC
 * attribute at that NPC's own position. It records these cars in the race data in the same order,
 * then adds the player's motion system and the inner NPC system. Each frame, the NPC system turns
 * every NPC's maxSpeed into a distance and spends it along the looping waypoint list.
 */
package com.belletra.jsbc.play.normalrace;

import com.belletra.f3d.core.GameContext;
import com.belletra.f3d.entity.ComModel3D;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;
import com.belletra.f3d.scene.Scene3D;
import com.belletra.f3d.system.GameSystem;
import com.belletra.jsbc.car.CarAttribute;
import com.belletra.jsbc.car.CarData;
import com.belletra.jsbc.play.CarMotionSystem;
import com.belletra.jsbc.play.Race;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.threed.jpct.SimpleVector;

/**
 * A race against NPC cars. The player starts at the front of the grid; each NPC starts at its own
 * position and drives from waypoint to waypoint, round the track, at its speed.
 */
public class NormalRace extends Race {
    private static final SimpleVector PLAYER_START = new SimpleVector(-2153.740, 26.5, -972.0);

    private final NormalRaceData mData;

    public NormalRace(NormalRaceData data) {
        mData = data;
    }

    @Override
    public void entry(Scene3D scene) {
        super.entry(scene);
        // Race.entry put the car at the origin, so this translation lands it exactly on
        // PLAYER_START.
        model(getPlayerCar()).translate(PLAYER_START);

        // npcCars[i] belongs to npc[i], and NpcSystem relies on that shared index.
        mData.npcCars = new GameEntity[mData.npc.length];
        for (int i = 0; i < mData.npc.length; ++i) {
            final CarAttribute npc = mData.npc[i];
            mData.npcCars[i] = addCar(npc.model, npc.texture, npc.position);
        }

        final GameContext context = scene.getGameContext();
        addSystem(new CarMotionSystem(context, getPlayerCar(), CarData.getSpeed(PlayerInfo.CAR_ID)));
        addSystem(new NpcSystem(context));
    }

    public NormalRaceData getRaceData() {
        return mData;
    }

    @Override
    public boolean isFirstPlay() {
        return PlayerInfo.Guide;
    }

    private static ComModel3D model(GameEntity car) {
        return (ComModel3D) car.getComponent(Component.ComponentType.MODEL3D);
    }

    private class NpcSystem extends GameSystem {
        /**
         * The index of the waypoint each NPC drives to.
         */
        private final int[] mTargets = new int[mData.npc.length];

        NpcSystem(GameContext context) {
            super(context);
        }

        @Override
        public void update(long elapsedTime) {
            for (int i = 0; i < mData.npc.length; ++i) {
                drive(i, mData.npc[i].maxSpeed * elapsedTime / 1000f);
            }
        }

        /**
         * Moves the NPC the distance along its way, at most once round the track a frame.
         */
        private void drive(int i, float distance) {
            final SimpleVector[] wayPoints = mData.wayPoints;
            final ComModel3D model = model(mData.npcCars[i]);
            // Capped at one pass over the waypoints, so even a very large distance ends within the
            // frame.
            for (int n = 0; n < wayPoints.length && distance > 0; ++n) {
                final SimpleVector pos = model.position();
                final SimpleVector target = wayPoints[mTargets[i]];
                final float dx = target.x - pos.x, dy = target.y - pos.y, dz = target.z - pos.z;
                final float d = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
                // The target is farther than the distance left, so the car moves that distance
                // along the unit direction and stops. Moving 20 units toward a point 50 away
                // covers 40% of dx, dy and dz.
                if (d > distance) {
                    model.translate(new SimpleVector(dx * distance / d, dy * distance / d, dz * distance / d));
                    return;
                }
                // The target is reached: the car snaps onto it, d is spent from the distance, and
                // the next waypoint becomes the target, wrapping from the last back to index 0.
                model.translate(new SimpleVector(dx, dy, dz));
                distance -= d;
                mTargets[i] = (mTargets[i] + 1) % wayPoints.length;
            }
        }
    }
}
