// Stand-in for the jPCT 3D engine's Object3D: keeps the state the game sets (translation, parents,
// scale, visibility, transparency, name, texture). Nothing is drawn and no rotation is kept.
package com.threed.jpct;

import java.util.ArrayList;

public class Object3D {
    private final SimpleVector mTranslation = new SimpleVector(0f, 0f, 0f);
    private final ArrayList<Object3D> mParents = new ArrayList<>();
    private float mScale = 1;
    private boolean mVisible = true;
    private int mTransparency = -1;
    private String mName;
    private String mTexture;

    public float getScale() {
        return mScale;
    }

    public void setScale(float scale) {
        mScale = scale;
    }

    /**
     * An empty body here, so nothing is reset; in jPCT, clearRotation resets the object's rotation
     * matrix.
     */
    public void clearRotation() {
    }

    public boolean getVisibility() {
        return mVisible;
    }

    public void setVisibility(boolean visible) {
        mVisible = visible;
    }

    public void setTransparency(int transparency) {
        mTransparency = transparency;
    }

    public void addParent(Object3D parent) {
        mParents.add(parent);
    }

    public SimpleVector getTranslation() {
        return new SimpleVector(mTranslation.x, mTranslation.y, mTranslation.z);
    }

    public void translate(SimpleVector v) {
        mTranslation.x += v.x;
        mTranslation.y += v.y;
        mTranslation.z += v.z;
    }

    public void clearTranslation() {
        mTranslation.x = mTranslation.y = mTranslation.z = 0;
    }

    /** Its own translation plus those of its parents (and theirs). */
    public SimpleVector getTransformedCenter() {
        SimpleVector c = getTranslation();
        for (Object3D parent : mParents) {
            SimpleVector p = parent.getTransformedCenter();
            c.x += p.x;
            c.y += p.y;
            c.z += p.z;
        }
        return c;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setTexture(String texture) {
        mTexture = texture;
    }
}
