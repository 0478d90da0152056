/*
 * Holds a timed effect's type and its remaining milliseconds. The time starts at 0 until
 * setRemanentTime is called, and CarMotionSystem only applies and counts down a buff whose time is
 * above 0.
 */
package com.belletra.jsbc.car;

/**
 * A timed effect on a car. The remaining time is counted down in ms by the car's motion system.
 */
public class Buff {
    public enum BuffType {
        SPEED
    }

    private final BuffType mType;
    private long mRemanentTime;

    public Buff(BuffType type) {
        mType = type;
    }

    public BuffType getType() {
        return mType;
    }

    public long getRemanentTime() {
        return mRemanentTime;
    }

    public void setRemanentTime(long remanentTime) {
        mRemanentTime = remanentTime;
    }
}
