/*
 * entry builds on Race.entry, resets PRIZE_MULTIPLIER and stores the player's car in the race
 * data. It then makes the time, prize, gold-generation, collision, item and result systems, wiring
 * each to the systems it reads. All the systems are made before any is added, because the item
 * system needs the others already built.
 */
package com.belletra.jsbc.play.goldrace;

import com.belletra.f3d.core.GameContext;
import com.belletra.f3d.scene.Scene3D;
import com.belletra.jsbc.car.CarData;
import com.belletra.jsbc.play.CarMotionSystem;
import com.belletra.jsbc.play.Race;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;

/**
 * A race against the clock: the player's car drives on through regions of gold.
 */
public class GoldRace extends Race {
    /**
     * The prize multiplier, back to 1 at each entry.
     */
    public static int PRIZE_MULTIPLIER = 1;

    private final GoldRaceData mData;
    private GoldItemSystem mItemSystem;

    public GoldRace(GoldRaceData data) {
        mData = data;
    }

    @Override
    public void entry(Scene3D scene) {
        // Must run first, because it sets the scene and makes the player's car that every system
        // below reads.
        super.entry(scene);
        PRIZE_MULTIPLIER = 1;
        mData.playerCar = getPlayerCar();

        final GameContext context = scene.getGameContext();
        final GoldTimeSystem timeSystem = new GoldTimeSystem(context);
        final GoldPrizeSystem prizeSystem = new GoldPrizeSystem(context);
        // Made before the collision system, whose constructor takes it and the prize system.
        final GoldGenSystem genSystem = new GoldGenSystem(context, getPlayerCar());
        final GoldCollisionSystem collisionSystem = new GoldCollisionSystem(context, getPlayerCar(), genSystem,
                prizeSystem);
        mItemSystem = new GoldItemSystem(this, timeSystem, prizeSystem, genSystem, collisionSystem);

        addSystem(new CarMotionSystem(context, getPlayerCar(), CarData.getSpeed(PlayerInfo.CAR_ID)));
        addSystem(timeSystem);
        addSystem(prizeSystem);
        addSystem(genSystem);
        addSystem(collisionSystem);
        addSystem(mItemSystem);
        addSystem(new GoldResultSystem(this, timeSystem, mItemSystem));
    }

    public GoldRaceData getRaceData() {
        return mData;
    }

    public GoldItemSystem getItemSystem() {
        return mItemSystem;
    }

    @Override
    public boolean isFirstPlay() {
        // Gold races use their own first-play flag, mGoldGuide, not the one NormalRace reads.
        return PlayerInfo.mGoldGuide;
    }
}
