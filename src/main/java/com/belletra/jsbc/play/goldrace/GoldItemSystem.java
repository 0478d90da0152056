/*
 * Applies the four gold-race items. For each use-item message, handleMessage first asks
 * GoldGenSystem for a big gold in the next region, passing true only for double prize, and then
 * applies the item. Add-time extends GoldTimeSystem and raises GoldPrizeSystem's limit. Double
 * prize raises the static GoldRace.PRIZE_MULTIPLIER, and speed-up adds a SPEED buff. Auto-eat
 * shows a sphere around the player, and until its timer runs out each update passes nearby visible
 * golds to GoldCollisionSystem as if the player had hit them.
 */
package com.belletra.jsbc.play.goldrace;

import com.belletra.f3d.debug.WLog;
import com.belletra.f3d.entity.ComModel3D;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;
import com.belletra.f3d.system.GameSystem;
import com.belletra.jsbc.car.Buff;
import com.belletra.jsbc.play.ComBuff;
import com.belletra.jsbc.play.ComEffect;
import com.belletra.jsbc.util.Util3D;
import com.threed.jpct.Object3D;
import com.threed.jpct.Primitives;
import com.threed.jpct.SimpleVector;

public class GoldItemSystem extends GameSystem {
    public static final int MSG_USE_ITEM_ADD_TIME = 3700;
    public static final int MSG_USE_ITEM_AUTO_EAT_GOLD = 3701;
    public static final int MSG_USE_ITEM_DOUBLE_PRIZE = 3702;
    public static final int MSG_USE_ITEM_ADD_SPEED = 3703;

    /**
     * Only the z axis is compared: a gold counts as near when its transformed center is within
     * this distance of the player's z.
     */
    private static final float MIN_EAT_DISTANCE = 300;
    
    /**
     * Created lazily by the first showEffect call; after that it is only shown or hidden here.
     */
    private Object3D mEffectBall;

    /**
     * Remaining auto-eat time in milliseconds. Each auto-eat item adds 20000, so two uses before
     * it expires give 40 seconds.
     */
    private long mTimeOfAutoEatGold = 0;
    private boolean mEnableAutoEatGold;
    
    private GoldGenSystem mGoldGenSystem;
    private GoldCollisionSystem mGoldCollisionSystem;
    private GoldTimeSystem mTimeSystem;
    private GoldPrizeSystem mGoldPrizeSystem;
    
    private GameEntity mPlayer;
    private ComModel3D mPlayerModel;
    private ComEffect mPlayerEffect;
    
    public GoldItemSystem(GoldRace race, GoldTimeSystem timeSystem, 
            GoldPrizeSystem goldPrizeSystem, GoldGenSystem goldGenSystem, GoldCollisionSystem goldCollisionSystem) {
        
        super(timeSystem.getGameContext());
        
        mGoldCollisionSystem = goldCollisionSystem;
        mGoldGenSystem = goldGenSystem;
        mTimeSystem = timeSystem;
        mGoldPrizeSystem = goldPrizeSystem;
        
        mPlayer = race.getRaceData().playerCar;
        // The player's model and effect components are looked up once here, so the player car must
        // already carry them when this system is built.
        mPlayerModel =  (ComModel3D)mPlayer.getComponent(Component.ComponentType.MODEL3D);
        mPlayerEffect = (ComEffect)mPlayer.getComponent(Component.ComponentType.EFFECT);
    }
    
    public boolean enableAutoEatGold() {
        return mEnableAutoEatGold;
    }

    /**
     * The data argument is not read, which is why GoldResultSystem can pass null. Unknown message
     * codes do nothing.
     */
    public void handleMessage(int message, Object[] data) {
        switch (message) {
        case MSG_USE_ITEM_ADD_TIME:
            // 加时间道具
            mGoldGenSystem.genBigGoldInNextRegion(false);
            useItemAddTime();
            break;
        case MSG_USE_ITEM_AUTO_EAT_GOLD:
            // 自动吃金道具
            mGoldGenSystem.genBigGoldInNextRegion(false);
            useItemAutoEatGold();
            break;
        case MSG_USE_ITEM_DOUBLE_PRIZE:
            // 本局奖励翻倍道具
            mGoldGenSystem.genBigGoldInNextRegion(true);
            useItemDoublePrize();
            break;
            
        case MSG_USE_ITEM_ADD_SPEED:
            // 本局加速道具
            mGoldGenSystem.genBigGoldInNextRegion(false);
            useItemSpeedUp(mPlayer);
            break;
        }
    }

    @Override
    public void onDestroy() {
        reset();
        
        super.onDestroy();
    }
    
    @Override
    public void reset() {
        super.reset();
        enable();
        
    }

    @Override
    public void update(long elapsedTime) {
        // While auto-eat is on, each frame collects nearby gold and then grows the ball by 0.1 per
        // 40 ms of elapsed time until its scale exceeds 4. From scale 1 that takes about 30 frames
        // of 40 ms.
        if (isEnable()) {
            if (mEnableAutoEatGold) {
                autoEatGold();

                if (mEffectBall.getScale() > 4) {
                    mEffectBall.clearRotation();
                } else {
                    mEffectBall.setScale(mEffectBall.getScale() + 0.1f * elapsedTime / 40);
                }

                mTimeOfAutoEatGold -= elapsedTime;

                // When the countdown is used up it is clamped to 0, so the next auto-eat item
                // grants a full 20000 ms rather than 20000 minus the overshoot.
                if (mTimeOfAutoEatGold <= 0) {
                    // 重置
                    mTimeOfAutoEatGold = 0;
                    mEnableAutoEatGold = false;
                    showEffect(false);
                }
            }
        }
    }
    
    /**
     * Adds a SPEED buff and then adds 10 seconds to the remaining time of the buff returned by
     * getBuff, so repeated use extends the boost. It also turns on the player's skid-mark and
     * speed-up effects.
     */
    void useItemSpeedUp(GameEntity who) {
        ComBuff buffComponent = (ComBuff)who.getComponent(Component.ComponentType.BUFF);
        buffComponent.addBuff(Buff.BuffType.SPEED);
        buffComponent.getBuff().setRemanentTime(10000 + buffComponent.getBuff().getRemanentTime());
        
        mPlayerEffect.showSkidMarkEffect = true;
        mPlayerEffect.showSpeedUpEffect = true;
    }
    
    private void autoEatGold() {
        // 当前大圈和下一个大圈的金
        eatGold(mGoldGenSystem.getCurrentGoldRegion());
        eatGold(mGoldGenSystem.getNextGoldRegion());
    }
    
    /**
     * Checks three groups in the region: line golds, small golds and the optional big gold. A gold
     * is handed to handleCollision only when its object is visible and within MIN_EAT_DISTANCE on
     * z.
     */
    private void eatGold(GoldRegion region) {
        GoldLine goldline = region.getGoldLine();
        Gold[] golds = goldline.getGolds();
        Object3D obj;
        SimpleVector playerPos = mPlayerModel.position();

        for (Gold gold : golds) {
            obj = gold.getObject3d();
            if (obj.getVisibility()
                    && Math.abs(obj.getTransformedCenter().z - playerPos.z) < MIN_EAT_DISTANCE)
                mGoldCollisionSystem.handleCollision(obj);
        }

        // 小圈的金
        golds = region.getSmallGolds();
        for (Gold gold : golds) {
            obj = gold.getObject3d();
            if (obj.getVisibility()
                    && Math.abs(obj.getTransformedCenter().z - playerPos.z) < MIN_EAT_DISTANCE)
                mGoldCollisionSystem.handleCollision(obj);
        }

        // 大金
        Gold gold = region.getBigGold();
        // A region may have no big gold, hence the null check.
        if (gold != null) {
            obj = gold.getObject3d();
            if (obj.getVisibility()
                    && Math.abs(obj.getTransformedCenter().z - playerPos.z) < MIN_EAT_DISTANCE)
                mGoldCollisionSystem.handleCollision(obj);
        }
    }
    
    private void showEffect(boolean visible) {
        WLog.d("show effect ball:  " + visible);
        if (mEffectBall != null) {
            mEffectBall.setVisibility(visible);
        } else {
            WLog.d("create effect ball");
            // The first call creates a sphere, adds it to the world and makes the player model its
            // parent so it moves with the car.
            mEffectBall = Primitives.getSphere(20);
            mEffectBall.setTransparency(125);
            getGameContext().getWorld().addObject(mEffectBall);
            mEffectBall.addParent(mPlayerModel.getObject3d());
            // The player model's translation is saved and cleared, the ball is moved by the
            // player's position, and then the saved translation is applied back to the player
            // model.
            SimpleVector t = mPlayerModel.getObject3d().getTranslation();
            mPlayerModel.clearTranslation();
            mEffectBall.translate(mPlayerModel.position());
            mPlayerModel.translate(t);
            mEffectBall.setVisibility(visible);
        }
    }
    
    private void useItemAddTime() {
        // 40*1000 ms is the 40 seconds shown in the toast. The prize limit is raised by its own
        // current value, so a limit of 500 becomes 1000.
        mTimeSystem.addTime(40*1000);
        mGoldPrizeSystem.addPrizeLimit(mGoldPrizeSystem.getPrizeLimit());
        Util3D.showToastInGLThread(getGameContext().getContext(), "Add 40 seconds!");
    }
    
    private void useItemAutoEatGold() {
        showEffect(true);
        mEnableAutoEatGold = true;
        mTimeOfAutoEatGold += 20000;
    }
    
    private void useItemDoublePrize() {
        // The multiplier is a static field on GoldRace. Each double-prize item adds 1, for example
        // taking it from 1 to 2.
        GoldRace.PRIZE_MULTIPLIER++;
        Util3D.showToastInGLThread(getGameContext().getContext(), "The current Reward: " +GoldRace.PRIZE_MULTIPLIER+" times");
    }
    
}
