// Stand-in for the f3d engine library's Component: a typed part of a GameEntity.
package com.belletra.f3d.entity;

public abstract class Component {
    public enum ComponentType {
        MODEL3D, EFFECT, BUFF, PRIZE
    }

    private final ComponentType mType;

    public Component(ComponentType type) {
        mType = type;
    }

    public ComponentType getType() {
        return mType;
    }
}
