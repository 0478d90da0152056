// Stand-in for the jPCT 3D engine's World: the set of objects in the scene; nothing is rendered.
package com.threed.jpct;

import java.util.ArrayList;

public class World {
    private final ArrayList<Object3D> mObjects = new ArrayList<>();

    public void addObject(Object3D obj) {
        mObjects.add(obj);
    }

    public void removeObject(Object3D obj) {
        mObjects.remove(obj);
    }

    public boolean containsObject(Object3D obj) {
        return mObjects.contains(obj);
    }
}
