/*
 * Holds what a normal race is set up from: the race environment, the npc car attributes and the
 * waypoints. npcCars is not set by the constructor and stays null until something assigns it.
 */
package com.belletra.jsbc.play.normalrace;

import com.belletra.f3d.entity.GameEntity;
import com.belletra.jsbc.car.CarAttribute;
import com.belletra.jsbc.play.RaceEnv;
import com.threed.jpct.SimpleVector;

public class NormalRaceData {
    public RaceEnv env;
    public CarAttribute[] npc;
    public SimpleVector[] wayPoints;
    /**
     * One per npc, set when the race is entered.
     */
    public GameEntity[] npcCars;

    public NormalRaceData(RaceEnv env, CarAttribute[] npc, SimpleVector[] wayPoints) {
        this.env = env;
        this.npc = npc;
        this.wayPoints = wayPoints;
    }
}
