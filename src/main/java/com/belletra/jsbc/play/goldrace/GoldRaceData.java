/*
 * Holds a gold race's environment and the player's car, which stays null until GoldRace.entry sets
 * it.
 */
package com.belletra.jsbc.play.goldrace;

import com.belletra.f3d.entity.GameEntity;
import com.belletra.jsbc.play.RaceEnv;

public class GoldRaceData {
    public RaceEnv env;
    /**
     * Set when the race is entered.
     */
    public GameEntity playerCar;

    public GoldRaceData(RaceEnv env) {
        this.env = env;
    }
}
