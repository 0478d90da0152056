/*
 * Holds one car's settings as plain public fields, with the nine integer parameters packed into
 * one array in argument order.
 */
package com.belletra.jsbc.car;

import com.threed.jpct.SimpleVector;

/**
 * The attributes a race file gives one car. Speeds are in world units per second.
 */
public class CarAttribute {
    public String model;
    public String texture;
    /**
     * NormalRace's NPC system moves an NPC maxSpeed * elapsed ms / 1000 units a frame, so 400 over
     * a 50 ms frame is 20 units.
     */
    public int maxSpeed;
    public int acc;
    public int param3;
    public SimpleVector position;
    public boolean flag;
    public int[] params;
    public float triggerRate;

    public CarAttribute(String model, String texture, int maxSpeed, int acc, int param3, SimpleVector position,
            boolean flag, int p1, int p2, int p3, int p4, int p5, int p6, int p7, int p8, int p9, float triggerRate) {
        this.model = model;
        this.texture = texture;
        this.maxSpeed = maxSpeed;
        this.acc = acc;
        this.param3 = param3;
        this.position = position;
        this.flag = flag;
        // params[0] is p1 and params[8] is p9, and each instance gets its own new array.
        this.params = new int[] {p1, p2, p3, p4, p5, p6, p7, p8, p9};
        this.triggerRate = triggerRate;
    }
}
