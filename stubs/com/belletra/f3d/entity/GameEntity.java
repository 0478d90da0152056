// Stand-in for the f3d engine library's GameEntity: holds at most one component of each type.
package com.belletra.f3d.entity;

import java.util.EnumMap;

public class GameEntity {
    private final EnumMap<Component.ComponentType, Component> mComponents =
            new EnumMap<>(Component.ComponentType.class);

    public void addComponent(Component component) {
        mComponents.put(component.getType(), component);
    }

    /** The component of that type, or null when none. */
    public Component getComponent(Component.ComponentType type) {
        return mComponents.get(type);
    }
}
