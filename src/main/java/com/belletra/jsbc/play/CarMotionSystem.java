/*
 * Each frame, the car's base speed is scaled by 1.5 while its buff has time left, and that time
 * counts down by the frame's milliseconds. The car then moves speed * ms / 1000 along z.
 */
package com.belletra.jsbc.play;

import com.belletra.f3d.core.GameContext;
import com.belletra.f3d.entity.ComModel3D;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;
import com.belletra.f3d.system.GameSystem;
import com.belletra.jsbc.car.Buff;
import com.threed.jpct.SimpleVector;

/**
 * Moves the player's car forward along +z by its speed (units per second). While its SPEED buff
 * has time left the car is faster and the time counts down; at 0 the effects go off.
 */
public class CarMotionSystem extends GameSystem {
    private static final float SPEED_UP_RATE = 1.5f;

    private final ComModel3D mModel;
    private final ComBuff mBuff;
    private final ComEffect mEffect;
    private final float mSpeed;

    public CarMotionSystem(GameContext context, GameEntity car, float speed) {
        super(context);
        // The car must already carry MODEL3D, BUFF and EFFECT components; Race.entry adds them to
        // the player's car before any system is made.
        mModel = (ComModel3D) car.getComponent(Component.ComponentType.MODEL3D);
        mBuff = (ComBuff) car.getComponent(Component.ComponentType.BUFF);
        mEffect = (ComEffect) car.getComponent(Component.ComponentType.EFFECT);
        mSpeed = speed;
    }

    @Override
    public void update(long elapsedTime) {
        float speed = mSpeed;
        final Buff buff = mBuff.getBuff();
        if (buff != null && buff.getRemanentTime() > 0) {
            speed *= SPEED_UP_RATE;
            // Clamped at 0, so a frame longer than the time left (30 ms left, 50 ms elapsed) ends
            // the buff exactly instead of going negative.
            buff.setRemanentTime(Math.max(0, buff.getRemanentTime() - elapsedTime));
            if (buff.getRemanentTime() == 0) {
                mEffect.showSkidMarkEffect = false;
                mEffect.showSpeedUpEffect = false;
            }
        }
        // A speed of 500 units/s boosted to 750, over a 40 ms frame, moves 30 units.
        mModel.translate(new SimpleVector(0, 0, speed * elapsedTime / 1000f));
    }
}
