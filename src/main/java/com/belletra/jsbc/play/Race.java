/*
 * entry places the player's car, built from PlayerInfo.CAR_ID, at the origin with effect, buff and
 * prize components, and sets RUNNING. Subclasses then add cars through addCar and systems through
 * addSystem, and both record what they add in lists. onDestroy walks those lists to tear each
 * system and car down, then empties them. mScene is set only by entry, so addCar, addSystem,
 * getGameContext and onDestroy need entry to have run first.
 */
package com.belletra.jsbc.play;

import com.belletra.f3d.core.GameContext;
import com.belletra.f3d.entity.ComModel3D;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;
import com.belletra.f3d.scene.Scene3D;
import com.belletra.f3d.system.GameSystem;
import com.belletra.jsbc.car.CarData;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.threed.jpct.Object3D;
import com.threed.jpct.Primitives;
import com.threed.jpct.SimpleVector;

import java.util.ArrayList;
import java.util.List;

/**
 * A race on a scene: the player's car, the other cars and the systems that run them. Everything a
 * race adds is taken out again by onDestroy.
 */
public abstract class Race {
    public enum State {
        READY, RUNNING, FINISH
    }

    private final List<GameSystem> mSystems = new ArrayList<GameSystem>();
    private final List<GameEntity> mEntities = new ArrayList<GameEntity>();
    private Scene3D mScene;
    private GameEntity mPlayerCar;
    private State mState = State.READY;

    /**
     * Subclasses call this first, then add their systems.
     */
    public void entry(Scene3D scene) {
        mScene = scene;
        mPlayerCar = addCar(CarData.getModelName(PlayerInfo.CAR_ID), CarData.getTextureName(PlayerInfo.CAR_ID),
                new SimpleVector(0, 0, 0));
        // These three components go on the player's car only; NPC cars made by addCar carry just
        // MODEL3D.
        mPlayerCar.addComponent(new ComEffect());
        mPlayerCar.addComponent(new ComBuff());
        mPlayerCar.addComponent(new ComPrize());
        mState = State.RUNNING;
    }

    public void onDestroy() {
        for (GameSystem system : mSystems) {
            // Each system's own cleanup runs first; GoldGenSystem, for example, removes its gold
            // from the world here.
            system.onDestroy();
            mScene.removeGameSystem(system);
        }
        for (GameEntity entity : mEntities) {
            mScene.removeGameEntity(entity);
            // Every recorded entity has a MODEL3D component because addCar added one, so this
            // lookup and cast hold.
            getGameContext().getWorld().removeObject(
                    ((ComModel3D) entity.getComponent(Component.ComponentType.MODEL3D)).getObject3d());
        }
        // Cleared after the loops, so a second onDestroy call finds nothing left to remove.
        mSystems.clear();
        mEntities.clear();
    }

    /**
     * A car entity: a box named after its model, in the world and the scene at the position (the
     * origin when there is none).
     */
    protected GameEntity addCar(String model, String texture, SimpleVector position) {
        final Object3D object = Primitives.getBox(10, 2);
        // The model name is kept only as the object's name; the shape is a 10-unit box whatever
        // the model is.
        object.setName(model);
        object.setTexture(texture);
        if (position != null) {
            object.translate(position);
        }
        getGameContext().getWorld().addObject(object);

        final GameEntity car = new GameEntity();
        car.addComponent(new ComModel3D(object));
        mScene.addGameEntity(car);
        // Recorded so that onDestroy can take it out of the scene and world again.
        mEntities.add(car);
        return car;
    }

    protected void addSystem(GameSystem system) {
        mSystems.add(system);
        mScene.addGameSystem(system);
    }

    public GameContext getGameContext() {
        return mScene.getGameContext();
    }

    public GameEntity getPlayerCar() {
        return mPlayerCar;
    }

    public abstract boolean isFirstPlay();

    public State getState() {
        return mState;
    }

    public void setState(State state) {
        mState = state;
    }

    /**
     * The name the reports use for the race being played.
     */
    public static String getCurrentRaceName() {
        // MAP_ID 51, for example, gives "Map51".
        return "Map" + PlayerInfo.MAP_ID;
    }
}
