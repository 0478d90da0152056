// Stand-in for the jPCT 3D engine's Primitives: hands out new (undrawn) objects.
package com.threed.jpct;

public class Primitives {
    /**
     * The radius is ignored and no mesh is built, unlike jPCT, which builds a sphere.
     */
    public static Object3D getSphere(float radius) {
        return new Object3D();
    }

    public static Object3D getBox(float scale, float scaleHeight) {
        return new Object3D();
    }
}
