/*
 * Robolectric tests that build normal races through RaceManager on a fresh Scene3D, then check the
 * parsed NormalRaceData, which cars sit in the world, and how cars move when the scene is updated.
 * setUp resets shared static state and runs ExtConfig.init so every test starts from the same
 * configuration. The SD test writes race XML under a relative sdcard folder and runs
 * ExtConfig.init again, after which Console.canLoadFromSD must be true. tearDown clears the circle
 * override, removes that folder only if this run created it, and reinitialises ExtConfig so later
 * tests see the folder as it now is.
 */
package com.belletra.jsbc.play;

import static org.junit.Assert.*;

import android.content.Context;

import com.belletra.f3d.core.GameContext;
import com.belletra.f3d.entity.ComModel3D;
import com.belletra.f3d.entity.Component.ComponentType;
import com.belletra.f3d.entity.GameEntity;
import com.belletra.f3d.scene.Scene3D;
import com.belletra.jsbc.car.CarData;
import com.belletra.jsbc.config.Console;
import com.belletra.jsbc.config.ExtConfig;
import com.belletra.jsbc.main.RaceActivity;
import com.belletra.jsbc.play.normalrace.NormalRace;
import com.belletra.jsbc.play.normalrace.NormalRaceData;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NormalRaceTest {
    /**
     * A relative path, so it resolves against the JVM working directory, not a device card.
     */
    private static final File SD_ROOT = new File("sdcard");
    /**
     * Folder the SD test writes 1_race.xml, 2_race.xml and wayPoints_sd.xml into before building
     * races from them.
     */
    private static final File SD_RACE = new File("sdcard/shjc/jsbc71/assets/race");

    private Context mApp;
    private GameContext mContext;
    private Scene3D mScene;
    /**
     * Set only by the SD test, from whether sdcard existed beforehand, so tearDown never deletes a
     * tree it did not make.
     */
    private boolean mMadeSd;

    @Before
    public void setUp() {
        // These statics can keep values from an earlier test. CAR_ID 0 fixes which car speed the
        // player car is expected to move at.
        RaceActivity.activity = null;
        PlayerInfo.CAR_ID = 0;
        Console.allRaceSetTo_1_Circle = false;
        mApp = RuntimeEnvironment.getApplication();
        ExtConfig.init(mApp);
        mContext = new GameContext(mApp);
        mScene = new Scene3D(mContext);
    }

    @After
    public void tearDown() {
        Console.allRaceSetTo_1_Circle = false;
        if (mMadeSd) {
            delete(SD_ROOT);
        }
        // Runs again after the possible deletion so the next test's configuration matches the file
        // system without the SD tree.
        ExtConfig.init(mApp);
    }

    /**
     * Depth-first delete: listFiles gives null for a plain file, which ends the recursion. Failed
     * deletes are ignored.
     */
    private static void delete(File file) {
        final File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    private static void write(String name, String xml) throws IOException {
        try (FileWriter writer = new FileWriter(new File(SD_RACE, name))) {
            writer.write(xml);
        }
    }

    /**
     * circles is pasted in as raw text so tests can feed values that are not integers, such as
     * "1.5". npcs is appended as ready-made XML.
     */
    private static String race(String circles, String npcs) {
        return "<race><env model=\"sd.3ds\" texture=\"sd.png\" sky=\"sky.png\" circles=\"" + circles + "\"/>" + npcs
                + "</race>";
    }

    /**
     * getObject3d is called on whatever getComponent returns, so a car without a MODEL3D component
     * ends in a NullPointerException.
     */
    private static Object3D object(GameEntity car) {
        return ((ComModel3D) car.getComponent(ComponentType.MODEL3D)).getObject3d();
    }

    private static float distance(SimpleVector a, SimpleVector b) {
        return (float) Math.sqrt((a.x - b.x) * (a.x - b.x) + (a.y - b.y) * (a.y - b.y) + (a.z - b.z) * (a.z - b.z));
    }

    @Test
    public void buildNormalRaceEntersPlayerAndNpcCars() {
        // A gold race is built first so the test can check that building the normal race takes the
        // previous player car out of the world.
        RaceManager.buildGoldRace(mScene, 1);
        final Object3D goldCar = object(RaceManager.getCurrentRace().getPlayerCar());
        RaceManager.buildNormalRace(mScene, 3);
        final NormalRace race = (NormalRace) RaceManager.getCurrentRace();
        final NormalRaceData data = race.getRaceData();
        assertFalse(mContext.getWorld().containsObject(goldCar));
        assertTrue(mContext.getWorld().containsObject(object(race.getPlayerCar())));
        assertEquals(5, data.env.maxCircles);
        assertEquals(7, data.wayPoints.length);
        assertEquals(6, data.npcCars.length);
        final Object3D npc6 = object(data.npcCars[5]);
        assertTrue(mContext.getWorld().containsObject(npc6));
        assertEquals(CarData.getModelName(2), npc6.getName());
        assertEquals(-1418.646f, npc6.getTranslation().z, 0.01f);
        assertEquals(100f, data.npc[2].triggerRate, 0f);

        // One update of 1000 is expected to move the player car along z by exactly
        // CarData.getSpeed(0). Car 0 is used because setUp set CAR_ID to 0.
        final float z = object(race.getPlayerCar()).getTranslation().z;
        mScene.update(1000);
        assertEquals(z + CarData.getSpeed(0), object(race.getPlayerCar()).getTranslation().z, 0.01f);
    }

    @Test
    public void npcDrivesFromWaypointToWaypointAtItsSpeed() {
        RaceManager.buildNormalRace(mScene, 1);
        final NormalRaceData data = ((NormalRace) RaceManager.getCurrentRace()).getRaceData();
        final Object3D npc = object(data.npcCars[0]);
        final SimpleVector p1 = data.wayPoints[0];
        final SimpleVector p2 = data.wayPoints[1];
        final float speed = data.npc[0].maxSpeed;
        // The checks below hold only when speed < d0 < 2 * speed, so that the NPC reaches p1
        // during the second update and not the first.
        final float d0 = distance(npc.getTranslation(), p1);

        mScene.update(1000);
        // Worked example: d0 = 150 and speed = 100 leave the NPC 50 from p1 after the first
        // second.
        assertEquals(d0 - speed, distance(npc.getTranslation(), p1), 0.1f);

        // It reaches p1 in the next second and drives on towards p2 with what is left.
        mScene.update(1000);
        // Continuing the example: 50 of the second second's 100 reaches p1, and the other 50 goes
        // toward p2. That puts the NPC 2*100-150 = 50 past p1 and |p1p2| - 50 from p2.
        assertEquals(2 * speed - d0, distance(npc.getTranslation(), p1), 0.1f);
        assertEquals(distance(p1, p2) - (2 * speed - d0), distance(npc.getTranslation(), p2), 0.1f);
    }

    @Test
    public void sdFilesAreParsedByTheRulesAndFaultsThrow() throws IOException {
        // Recorded before mkdirs, because once the folder exists the test can no longer tell
        // whether it made it.
        mMadeSd = !SD_ROOT.exists();
        // mkdirs returns false when the folder already exists, so isDirectory accepts a folder
        // left from before.
        assertTrue(SD_RACE.mkdirs() || SD_RACE.isDirectory());
        ExtConfig.init(mApp);
        assertTrue(Console.canLoadFromSD());

        // npc[0] is expected to be the first listed element, named npc_2, not the one named npc_1.
        // Its car="4" gives model index 3, so car numbers in the file are one higher than CarData
        // indices. The element without rand gets triggerRate 100.
        write("1_race.xml", race("4", "<npc name=\"npc_2\" car=\"4\" speed=\"300\" acc=\"10\"/>"
                + "<npc name=\"npc_1\" car=\"1\" speed=\"200\" acc=\"10\" rand=\"30\"/>"));
        // Expected values show x is taken as written, but a y of 5 comes out as 20.
        write("wayPoints_sd.xml", "<waypoints p1=\"1,2,3\" p2=\"4,5,6\"/>");
        // With this flag on, maxCircles is 1 even though the file says 4.
        Console.allRaceSetTo_1_Circle = true;
        RaceManager.buildNormalRace(mScene, 1);
        final NormalRaceData data = ((NormalRace) RaceManager.getCurrentRace()).getRaceData();
        assertEquals(1, data.env.maxCircles);
        assertEquals(CarData.getModelName(3), data.npc[0].model);
        assertEquals(300, data.npc[0].maxSpeed);
        assertEquals(-1130.340f, data.npc[0].position.z, 0.01f);
        assertEquals(100f, data.npc[0].triggerRate, 0f);
        assertEquals(30f, data.npc[1].triggerRate, 0f);
        assertEquals(4f, data.wayPoints[1].x, 0f);
        assertEquals(20f, data.wayPoints[1].y, 0f);

        // A race element with no env child throws NullPointerException and leaves no current race.
        write("2_race.xml", "<race/>");
        assertThrows(NullPointerException.class, () -> RaceManager.buildNormalRace(mScene, 2));
        assertNull(RaceManager.getCurrentRace());
        // Both circles and NPC speed must be integers; "1.5" and "12.5" throw
        // NumberFormatException.
        write("2_race.xml", race("1.5", ""));
        assertThrows(NumberFormatException.class, () -> RaceManager.buildNormalRace(mScene, 2));
        write("2_race.xml", race("2", "<npc name=\"npc_1\" car=\"1\" speed=\"12.5\" acc=\"10\"/>"));
        assertThrows(NumberFormatException.class, () -> RaceManager.buildNormalRace(mScene, 2));
        // Two waypoints elements in the SD waypoint file make building race 1 throw.
        write("wayPoints_sd.xml", "<r><waypoints p1=\"1,2,3\"/><waypoints p1=\"1,2,3\"/></r>");
        assertThrows(RuntimeException.class, () -> RaceManager.buildNormalRace(mScene, 1));
        // No 3_race.xml was written, so race 3 fails with a RuntimeException whose cause is the
        // FileNotFoundException.
        assertTrue(assertThrows(RuntimeException.class, () -> RaceManager.buildNormalRace(mScene, 3))
                .getCause() instanceof FileNotFoundException);
    }
}
