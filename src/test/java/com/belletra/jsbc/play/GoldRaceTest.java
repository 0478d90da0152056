/*
 * Unit tests of the gold race built directly on a GameContext and Scene3D, with no screen
 * attached. setUp builds a race for map 51 and car 1 with the guide flag on. Tests then either
 * drive the whole scene or construct gold systems by hand on the same context, feeding them
 * explicit update times in milliseconds. Gold positions come from the generated regions. Effects
 * are read from the car's components and from whether objects remain in the 3D world.
 */
package com.belletra.jsbc.play;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.belletra.f3d.core.GameContext;
import com.belletra.f3d.entity.ComModel3D;
import com.belletra.f3d.entity.Component.ComponentType;
import com.belletra.f3d.entity.GameEntity;
import com.belletra.f3d.scene.Scene3D;
import com.belletra.jsbc.car.CarData;
import com.belletra.jsbc.main.RaceActivity;
import com.belletra.jsbc.play.goldrace.*;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GoldRaceTest {
    private GameContext mContext;
    private Scene3D mScene;
    private GoldRace mRace;
    private GameEntity mCar;

    @Before
    public void setUp() {
        // With no RaceActivity, the race runs without a HUD.
        RaceActivity.activity = null;
        PlayerInfo.CAR_ID = 1;
        PlayerInfo.MAP_ID = 51;
        PlayerInfo.mGoldGuide = true;
        mContext = new GameContext(RuntimeEnvironment.getApplication());
        mScene = new Scene3D(mContext);
        // Set to 5 so the first test can show that building a race resets it to 1.
        GoldRace.PRIZE_MULTIPLIER = 5;
        RaceManager.buildGoldRace(mScene, 2);
        mRace = (GoldRace) RaceManager.getCurrentRace();
        mCar = mRace.getPlayerCar();
    }

    private static ComModel3D model(GameEntity car) {
        return (ComModel3D) car.getComponent(ComponentType.MODEL3D);
    }

    private boolean inWorld(Object3D object) {
        return mContext.getWorld().containsObject(object);
    }

    @Test
    public void buildGoldRaceEntersRaceAndDestroyTearsItDown() {
        assertEquals(1, GoldRace.PRIZE_MULTIPLIER);
        final Object3D first = model(mCar).getObject3d();
        // Changes the car data before the rebuild; the new car's z after one second depends on it.
        CarData.setEnchanced2(1);
        // Building again replaces the first race, and its car's model leaves the world.
        RaceManager.buildGoldRace(mScene, 3);
        final GoldRace race = (GoldRace) RaceManager.getCurrentRace();
        assertFalse(inWorld(first));
        assertEquals("gold_track_13", race.getRaceData().env.modelTag);
        final Object3D car = model(race.getPlayerCar()).getObject3d();
        assertTrue(inWorld(car));
        assertEquals(CarData.getModelName(1), car.getName());
        assertSame(race.getPlayerCar(), race.getRaceData().playerCar);

        mScene.update(1000);
        // One 1000 ms scene update puts the car at z 550 and starts the gold prize counting.
        assertEquals(450 + 2 * 50, car.getTranslation().z, 0.01f);
        assertTrue(((ComPrize) race.getPlayerCar().getComponent(ComponentType.PRIZE)).prize > 0);

        try {
            // Building with 4 throws, and the half-built race is torn down: there is no current
            // race and the car leaves the world.
            RaceManager.buildGoldRace(mScene, 4);
            fail();
        } catch (RuntimeException expected) {
        }
        assertNull(RaceManager.getCurrentRace());
        assertFalse(inWorld(car));
        mScene.update(1000);
        // Another update leaves the car at 550, so nothing moves it any more.
        assertEquals(550, car.getTranslation().z, 0.01f);
    }

    @Test
    public void visibleGoldNearCarIsCollectedOnceUpToPrizeLimit() {
        final GoldPrizeSystem prizes = new GoldPrizeSystem(mContext);
        final GoldGenSystem gen = new GoldGenSystem(mContext, mCar);
        final GoldCollisionSystem collision = new GoldCollisionSystem(mContext, mCar, gen, prizes);
        final ComPrize prize = (ComPrize) mCar.getComponent(ComponentType.PRIZE);
        final Gold gold = gen.getCurrentGoldRegion().getGoldLine().getGolds()[0];
        final Object3D side = gen.getCurrentGoldRegion().getSmallGolds()[0].getObject3d();

        // Places the car at the first line gold's z; x is untouched, so the side gold stays out of
        // reach.
        model(mCar).translate(new SimpleVector(0, 0, gold.getObject3d().getTransformedCenter().z));
        // After two 33 ms frames the gold is hidden and counted once, so prize equals one gold's
        // value.
        collision.update(33);
        collision.update(33);
        assertFalse(gold.getObject3d().getVisibility());
        assertTrue(side.getVisibility());
        assertEquals(gold.getValue(), prize.prize);

        // One below the limit, a collision with the side gold raises prize only to the limit: with
        // a limit of 500, a prize of 499 ends at 500.
        prize.prize = prizes.getPrizeLimit() - 1;
        collision.handleCollision(side);
        assertFalse(side.getVisibility());
        assertEquals(prizes.getPrizeLimit(), prize.prize);
    }

    @Test
    public void regionLeftBehindIsReplacedByNewNextRegion() {
        final GoldGenSystem gen = new GoldGenSystem(mContext, mCar);
        final GoldRegion current = gen.getCurrentGoldRegion();
        final GoldRegion next = gen.getNextGoldRegion();

        // One unit short of the next region's start, the current region remains.
        model(mCar).translate(new SimpleVector(0, 0, next.getStartZ() - 1));
        gen.update(33);
        assertSame(current, gen.getCurrentGoldRegion());

        // Crossing the start swaps regions, and a new next region is generated LENGTH further on;
        // the golds of the region left behind are removed from the world.
        model(mCar).translate(new SimpleVector(0, 0, 1));
        gen.update(33);
        assertSame(next, gen.getCurrentGoldRegion());
        assertEquals(next.getStartZ() + GoldRegion.LENGTH, gen.getNextGoldRegion().getStartZ(), 0.01f);
        assertFalse(inWorld(current.getGoldLine().getGolds()[0].getObject3d()));
        assertTrue(inWorld(gen.getNextGoldRegion().getSmallGolds()[0].getObject3d()));
    }

    @Test
    public void itemsTakeEffectAndExpire() {
        final GoldTimeSystem time = new GoldTimeSystem(mContext);
        final GoldPrizeSystem prizes = new GoldPrizeSystem(mContext);
        final GoldGenSystem gen = new GoldGenSystem(mContext, mCar);
        final GoldCollisionSystem collision = new GoldCollisionSystem(mContext, mCar, gen, prizes);
        final GoldItemSystem items = new GoldItemSystem(mRace, time, prizes, gen, collision);
        final int limit = prizes.getPrizeLimit();

        items.handleMessage(GoldItemSystem.MSG_USE_ITEM_ADD_TIME, null);
        // Added time gives 100000 ms left and doubles the prize limit.
        assertEquals(100000, time.getLeftTime());
        assertEquals(2 * limit, prizes.getPrizeLimit());
        final int bigValue = gen.getNextGoldRegion().getBigGold().getValue();

        // Double prize sets the multiplier to 2 and doubles the value of gold already generated
        // ahead.
        items.handleMessage(GoldItemSystem.MSG_USE_ITEM_DOUBLE_PRIZE, null);
        assertEquals(2, GoldRace.PRIZE_MULTIPLIER);
        assertEquals(2 * bigValue, gen.getNextGoldRegion().getBigGold().getValue());

        // Two uses give 40 s of collection within 300 in z, whatever x.
        items.handleMessage(GoldItemSystem.MSG_USE_ITEM_AUTO_EAT_GOLD, null);
        items.handleMessage(GoldItemSystem.MSG_USE_ITEM_AUTO_EAT_GOLD, null);
        final Gold[] side = gen.getCurrentGoldRegion().getSmallGolds();
        // With the car moved 200 in z, after 39000 ms auto-eat has collected the first side gold
        // while the third stays visible.
        model(mCar).translate(new SimpleVector(0, 0, 200));
        items.update(39000);
        assertFalse(side[0].getObject3d().getVisibility());
        assertTrue(side[2].getObject3d().getVisibility());
        assertTrue(items.enableAutoEatGold());
        // The last 1000 ms completes the 40 s, switching auto-eat off.
        items.update(1000);
        assertFalse(items.enableAutoEatGold());

        // The motion system is driven directly to compare the distance covered with and without
        // the speed buff.
        final CarMotionSystem motion = new CarMotionSystem(mContext, mCar, 500);
        final ComEffect effect = (ComEffect) mCar.getComponent(ComponentType.EFFECT);
        items.handleMessage(GoldItemSystem.MSG_USE_ITEM_ADD_SPEED, null);
        // The speed buff lasts 10000 ms and turns on the skid and speed-up effects.
        assertEquals(10000, ((ComBuff) mCar.getComponent(ComponentType.BUFF)).getBuff().getRemanentTime());
        assertTrue(effect.showSkidMarkEffect && effect.showSpeedUpEffect);
        final float z = model(mCar).position().z;
        motion.update(10000);
        final float boosted = model(mCar).position().z - z;
        // After its 10000 ms both effects are off.
        assertFalse(effect.showSkidMarkEffect || effect.showSpeedUpEffect);
        motion.update(10000);
        // The distance covered in the boosted 10 s exceeds the distance covered in the next 10 s.
        assertTrue(boosted > model(mCar).position().z - z - boosted);
    }

    private List<String> missions() {
        final List<String> missions = new ArrayList<String>();
        // Missions are read from log lines with the Report tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Report")) {
            missions.add(item.msg);
        }
        return missions;
    }

    @Test
    public void timeUpPausesAndRunsFinishFlowOnce() {
        ShadowLog.clear();
        // Starts the game view's loop on the main looper; idleFor then advances it in race time.
        mContext.getGameView().start();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(59));
        // At 59 s the 60 s race is still running; by 61 s it is paused and finished.
        assertEquals(Race.State.RUNNING, mRace.getState());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(mContext.getGameController().isPaused());
        assertEquals(Race.State.FINISH, mRace.getState());
        // With the guide flag on, a finish reports two missions, one of them the first-time
        // mission for map 51.
        assertEquals(2, missions().size());
        assertTrue(missions().contains("mission completed: The First timeMap51"));

        // Resumed with no time left it pauses again, but the flow does not run twice.
        mRace.setState(Race.State.RUNNING);
        // Resuming in RUNNING with no time left pauses the race again, yet the state stays
        // RUNNING, showing the finish flow ran only once.
        mContext.getGameController().resumeGame();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(mContext.getGameController().isPaused());
        assertEquals(Race.State.RUNNING, mRace.getState());

        // Not a first play: the regular mission only.
        ShadowLog.clear();
        // With the guide flag off and a rebuilt race, the finish after 61 s reports only the
        // regular mission.
        PlayerInfo.mGoldGuide = false;
        mContext.getGameController().resumeGame();
        RaceManager.buildGoldRace(mScene, 2);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(Race.State.FINISH, RaceManager.getCurrentRace().getState());
        assertEquals(1, missions().size());
        // Stops the loop so it does not keep running after the test.
        mContext.getGameView().stop();
    }
}
