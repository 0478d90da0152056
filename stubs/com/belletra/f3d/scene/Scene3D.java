// Stand-in for the f3d engine library's Scene3D: the game view's scene; holds the game systems
// and entities and updates the enabled systems each frame.
package com.belletra.f3d.scene;

import com.belletra.f3d.core.GameContext;
import com.belletra.f3d.entity.GameEntity;
import com.belletra.f3d.system.GameSystem;

import java.util.ArrayList;

public class Scene3D {
    private final GameContext mGameContext;
    private final ArrayList<GameSystem> mSystems = new ArrayList<>();
    private final ArrayList<GameEntity> mEntities = new ArrayList<>();

    public Scene3D(GameContext gameContext) {
        mGameContext = gameContext;
        gameContext.getGameView().setScene(this);
    }

    public GameContext getGameContext() {
        return mGameContext;
    }

    public void addGameSystem(GameSystem system) {
        mSystems.add(system);
    }

    public void removeGameSystem(GameSystem system) {
        mSystems.remove(system);
    }

    public void addGameEntity(GameEntity entity) {
        mEntities.add(entity);
    }

    public void removeGameEntity(GameEntity entity) {
        mEntities.remove(entity);
    }

    /** Updates the enabled systems in the order they were added. */
    public void update(long elapsedMs) {
        for (GameSystem system : new ArrayList<>(mSystems)) {
            if (system.isEnable()) {
                system.update(elapsedMs);
            }
        }
    }
}
