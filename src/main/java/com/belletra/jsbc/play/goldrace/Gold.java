/*
 * Creating a Gold adds a sphere of the given radius to the world at the position straight away.
 * Removing it is left to the caller, which GoldRegion does through getObject3d.
 */
package com.belletra.jsbc.play.goldrace;

import com.threed.jpct.Object3D;
import com.threed.jpct.Primitives;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.World;

/**
 * One gold in the world and the prize it is worth.
 */
public class Gold {
    private final Object3D mObject;
    private final int mValue;

    public Gold(World world, SimpleVector position, float radius, int value) {
        mObject = Primitives.getSphere(radius);
        mObject.translate(position);
        world.addObject(mObject);
        mValue = value;
    }

    public Object3D getObject3d() {
        return mObject;
    }

    public int getValue() {
        return mValue;
    }
}
