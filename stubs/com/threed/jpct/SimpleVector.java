// Stand-in for the jPCT 3D engine's SimpleVector: a plain 3D vector.
package com.threed.jpct;

public class SimpleVector {
    public float x, y, z;

    public SimpleVector(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public SimpleVector(double x, double y, double z) {
        this((float) x, (float) y, (float) z);
    }

    @Override
    public String toString() {
        return "(" + x + "," + y + "," + z + ")";
    }
}
