// Stand-in for the f3d engine core's GameContext: ties the Android context to the world, the
// controller and the game view.
package com.belletra.f3d.core;

import android.content.Context;

import com.threed.jpct.World;

public class GameContext {
    private final Context mContext;
    private final World mWorld = new World();
    private final GameController mGameController = new GameController();
    private final GameView mGameView;

    public GameContext(Context context) {
        mContext = context;
        mGameView = new GameView(this);
    }

    public Context getContext() {
        return mContext;
    }

    public World getWorld() {
        return mWorld;
    }

    public GameController getGameController() {
        return mGameController;
    }

    public GameView getGameView() {
        return mGameView;
    }
}
