/*
 * Builds the single active race and holds it in the static mCurrentRace. Each build first destroys
 * the previous race, picks an XML path from the race index and parses it with XmlParser. The file
 * is read from the SD card or through the Context, depending on Console.canLoadFromSD(), and its
 * env node becomes a RaceEnv. A gold race needs only that RaceEnv. A normal race also turns npc
 * nodes into CarAttribute entries and loads a waypoints file named after the env's modelTag. The
 * new race is then entered into the given Scene3D and returned by getCurrentRace until the next
 * build or destroyCurrentRace.
 */
package com.belletra.jsbc.play;

import android.content.Context;

import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.debug.WLog;
import com.belletra.f3d.resource.XmlParser;
import com.belletra.f3d.scene.Scene3D;
import com.belletra.jsbc.car.CarAttribute;
import com.belletra.jsbc.car.CarData;
import com.belletra.jsbc.config.Console;
import com.belletra.jsbc.play.goldrace.GoldRace;
import com.belletra.jsbc.play.goldrace.GoldRaceData;
import com.belletra.jsbc.play.normalrace.NormalRace;
import com.belletra.jsbc.play.normalrace.NormalRaceData;
import com.threed.jpct.SimpleVector;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RaceManager {
    public static final int MAX_RACES = 10;

    private static final String XML_TAG_ENV = "env";
    private static final String XML_TAG_NPC = "npc";
    private static final String XML_TAG_WAYPOINTS = "waypoints";

    private static final String XML_ENV_ATTRIBUTE_MODEL = "model";
    private static final String XML_ENV_ATTRIBUTE_TEXTURE = "texture";
    private static final String XML_ENV_ATTRIBUTE_SKY = "sky";
    private static final String XML_ENV_ATTRIBUTE_CIRCLES = "circles";

    private static final String XML_NPC_ATTRIBUTE_CAR_INDEX = "car";
    private static final String XML_NPC_ATTRIBUTE_SPEED = "speed";
    private static final String XML_NPC_ATTRIBUTE_ACC = "acc";
    private static final String XML_NPC_ATTRIBUTE_TRIGGER_RATE = "rand";
    private static final String XML_ATTRIBUTE_NAME = "name";

    /**
     * Null before the first build and after destroyCurrentRace; each build replaces it.
     */
    private static Race mCurrentRace;

    /**
     * Calls onDestroy before dropping the reference, and does nothing when no race is held, so
     * repeated calls have no further effect.
     */
    public static void destroyCurrentRace() {
        if (mCurrentRace != null) {
            WLog.d("destroy current race!");
            mCurrentRace.onDestroy();
            mCurrentRace = null;
        }
    }

    public static void buildGoldRace(Scene3D scene, int raceIndex) {
        WLog.d("entry race " + raceIndex);

        // The old race is destroyed before any file is read, so if loading or parsing throws, no
        // race is current afterwards.
        RaceManager.destroyCurrentRace();

        final String xmlPath = getGoldRaceXml(raceIndex);

        final XmlParser parser = parseRaceData(xmlPath, scene.getGameContext().getContext());

        // Gold races read only the env node; npc and waypoint data are never loaded for them.
        final RaceEnv env = initEnv(raceIndex, parser);

        final GoldRaceData data = new GoldRaceData(env);
        mCurrentRace = new GoldRace(data);
        mCurrentRace.entry(scene);
    }

    public static void buildNormalRace(Scene3D scene, int raceIndex) {
        WLog.d("entry race " + raceIndex);

        RaceManager.destroyCurrentRace();

        final String xmlPath = getNormalRaceXml(raceIndex);

        final XmlParser parser = parseRaceData(xmlPath, scene.getGameContext().getContext());

        final RaceEnv env = initEnv(raceIndex, parser);

        // The console flag overrides the lap count parsed from XML, making every normal race one
        // lap when set.
        if (Console.allRaceSetTo_1_Circle) {
            env.maxCircles = 1;
        }

        final CarAttribute[] npc = initNpc(parser);
        // The waypoints file name comes from env.modelTag, so initEnv has to run before this call.
        final SimpleVector[] wayPoints = initWaypoints(env, scene.getGameContext().getContext());

        NormalRaceData data = new NormalRaceData(env, npc, wayPoints);

        mCurrentRace = new NormalRace(data);
        mCurrentRace.entry(scene);
    }

    public static Race getCurrentRace() {
        return mCurrentRace;
    }

    /**
     * Maps the gold race number to the number used in its file name: 1 gives 2, 2 gives 8 and 3
     * gives 13. Any other value throws a RuntimeException, which buildGoldRace passes on to its
     * caller.
     */
    private static int convertGoldRaceIndex(int raceIndex) {
        switch (raceIndex) {
        case 1:
            return 2;
        case 2:
            return 8;
        case 3:
            return 13;
        }
        throw new RuntimeException("错误的黄金赛道索引: " + raceIndex);
    }
    
    /**
     * For raceIndex 2 this yields "race/8_gold_race.xml". When SD loading is on, the SD assets
     * directory is prefixed so parseRaceData can open the path as a plain file.
     */
    private static String getGoldRaceXml(int raceIndex) {
        
        final String xmlPath =  "race/" + convertGoldRaceIndex(raceIndex) + "_gold_race.xml";
        return Console.canLoadFromSD() ? "sdcard/shjc/jsbc71/assets/" + xmlPath : xmlPath;
    }

    /**
     * Returns fixed start positions for the npc names npc_1 to npc_6. Any other name gives null,
     * and initNpc passes that null into CarAttribute as the position.
     */
    private static SimpleVector getNpcPosition(String npcName) {
        if (npcName.equals("npc_1")) {
            return new SimpleVector(-2251.01400, 24.754, -1051.443);
        }
        
        if (npcName.equals("npc_2")) {
            return new SimpleVector(-2153.740, 22.839, -1130.340);
        }
        
        if (npcName.equals("npc_3")) {
            return new SimpleVector(-2251.02700, 21.434, -1188.197);
        }

        if (npcName.equals("npc_4")) {
            return new SimpleVector(-2153.740, 19.425, -1270.970);
        }

        if (npcName.equals("npc_5")) {
            return new SimpleVector(-2251.93700, 17.849, -1335.873);
        }

        if (npcName.equals("npc_6")) {
            return new SimpleVector(-2153.740, 15.839, -1418.646);
        }
        
        return null;
    }

    /**
     * The race index is used directly, so index 5 reads "race/5_race.xml", with the same SD prefix
     * rule as gold races.
     */
    private static String getNormalRaceXml(int raceIndex) {
        final String xmlPath = "race/" + raceIndex + "_race.xml";
        return Console.canLoadFromSD() ? "sdcard/shjc/jsbc71/assets/" + xmlPath : xmlPath;
    }

    private static RaceEnv initEnv(int raceIndex, final XmlParser parser) {
        // Only the first env node is read. If the file has none, item(0) returns null and the next
        // line throws NullPointerException.
        final Node envNode = parser.getNodes(XML_TAG_ENV).item(0);
        final NamedNodeMap envNodeAttribute = envNode.getAttributes();
        // parse env
        String model = parser.getAttributeValue(envNodeAttribute, XML_ENV_ATTRIBUTE_MODEL, true);
        String texture = parser.getAttributeValue(envNodeAttribute, XML_ENV_ATTRIBUTE_TEXTURE, true);
        String sky = parser.getAttributeValue(envNodeAttribute, XML_ENV_ATTRIBUTE_SKY, true);
        String circles = parser.getAttributeValue(envNodeAttribute, XML_ENV_ATTRIBUTE_CIRCLES, true);

        WLog.d("-----------------------------------");
        WLog.d("load race " + raceIndex);
        WLog.d("race model: " + model);
        WLog.d("race texture: " + texture);
        WLog.d("race sky: " + sky);
        WLog.d("race circles: " + circles);
        // circles must be an integer string; otherwise Integer.parseInt throws
        // NumberFormatException and the build stops.
        return new RaceEnv(raceIndex, model, texture, sky, Integer.parseInt(circles));
    }

    /**
     * Creates one CarAttribute per npc node, in document order, so the array length equals the npc
     * count and can be zero.
     */
    private static CarAttribute[] initNpc(final XmlParser parser) {
        // parse npc
        final NodeList npcNodes = parser.getNodes(XML_TAG_NPC);
        final int amountNpc = npcNodes.getLength();
        final CarAttribute[] npc = new CarAttribute[amountNpc];

        for (int i = 0; i < amountNpc; ++i) {
            Node npcNode = npcNodes.item(i);
            NamedNodeMap npcNodeAttribute = npcNode.getAttributes();

            String name = parser.getAttributeValue(npcNodeAttribute, XML_ATTRIBUTE_NAME, true);
            // The car attribute is converted to a 0-based index by subtracting 1, so car="3"
            // selects CarData index 2.
            int carIndex = Integer.parseInt(parser.getAttributeValue(npcNodeAttribute, XML_NPC_ATTRIBUTE_CAR_INDEX, true)) - 1;
            String speed = parser.getAttributeValue(npcNodeAttribute, XML_NPC_ATTRIBUTE_SPEED, true);
            String acc = parser.getAttributeValue(npcNodeAttribute, XML_NPC_ATTRIBUTE_ACC, true);
            // This lookup may return null when rand is missing, and triggerRate then keeps its
            // default of 100.
            String strTriggerRate = parser.getAttributeValue(npcNodeAttribute, XML_NPC_ATTRIBUTE_TRIGGER_RATE, false);
            
            float triggerRate = 100f;
            if (strTriggerRate != null) {
                triggerRate = Float.parseFloat(strTriggerRate);
            }
            
            String model = CarData.getModelName(carIndex);
            String texture = CarData.getTextureName(carIndex);

            SimpleVector position = getNpcPosition(name);

            WLog.d("-----------------------------------");
            WLog.d("npc name: " + name);
            WLog.d("npc car index: " + carIndex);
            WLog.d("npc car model: " + model);
            WLog.d("npc car texture: " + texture);
            WLog.d("npc maxSpeed: " + speed);
            WLog.d("npc acc: " + acc);
            WLog.d("npc position: " + position);
            WLog.d("npc triggerRate: " + strTriggerRate);
            
            // Speed and acceleration are parsed as integers, so decimal values throw here. Every
            // npc gets the same fixed 0 and false values for the other constructor arguments.
            npc[i] = new CarAttribute(model, texture, Integer.parseInt(speed), Integer.parseInt(acc), 0, position, false,
                    0, 0, 0, 0, 0, 0, 0, 0, 0, triggerRate);
        }

        return npc;
    }

    /**
     * Reads exactly one waypoints element whose attributes p1, p2 and so on each hold an "x,y,z"
     * string. The array size is the attribute count and each entry is looked up by its generated
     * name. The names therefore have to run from p1 without gaps or extra attributes.
     */
    private static SimpleVector[] initWaypoints(RaceEnv env, Context context) {
        // parse waypoints
        XmlParser parser = getWaypointsFileParser(env, context);
        final NodeList waypointsNodes = parser.getNodes(XML_TAG_WAYPOINTS);
        final int amountNode = waypointsNodes.getLength();
        Debug.assertTrue(amountNode == 1);
        final Node waypointsNode = waypointsNodes.item(0);
        final NamedNodeMap wpNodeAttribute = waypointsNode.getAttributes();

        final SimpleVector[] wayPoints = new SimpleVector[wpNodeAttribute.getLength()];
        for (int i = 0; i < wpNodeAttribute.getLength(); ++i) {
            final String name = "p" + (i + 1);
            final String wpPos = parser.getAttributeValue(wpNodeAttribute, name, true);
            wayPoints[i] = stringToVector(wpPos);
            // Each waypoint's height is forced to 20, so only x and z from the file take effect.
            wayPoints[i].y = 20;
        }
        
        return wayPoints;
    }

    /**
     * Uses the same SD-or-Context choice as parseRaceData for "race/wayPoints_<modelTag>.xml". A
     * missing SD file is rethrown as an unchecked RuntimeException.
     */
    private static XmlParser getWaypointsFileParser(RaceEnv env, Context context) {
        XmlParser parser;
        String fileName =  "race/wayPoints_" + env.modelTag + ".xml";
        
        if (Console.canLoadFromSD()) {
            fileName = "sdcard/shjc/jsbc71/assets/" + fileName;
            try {
                FileInputStream fileStream = new FileInputStream(fileName);
                parser = new XmlParser(fileStream);
            } catch (FileNotFoundException ex) {
                throw new RuntimeException(ex);
            }
        } else {
            parser = new XmlParser(context, fileName);
        }

        return parser;
    }
    
    /**
     * On the SD path the string must already carry the SD prefix, which getGoldRaceXml and
     * getNormalRaceXml add. FileNotFoundException is wrapped in a RuntimeException.
     */
    private static XmlParser parseRaceData(String xmlPath, Context context) {
        
        final XmlParser parser;
        if (Console.canLoadFromSD()) {
            try {
                FileInputStream fileStream = new FileInputStream(xmlPath);
                parser = new XmlParser(fileStream);
            } catch (FileNotFoundException ex) {
                throw new RuntimeException(ex);
            }
        } else {
            parser = new XmlParser(context, xmlPath);
        }

        return parser;
    }

    /**
     * Takes the first three comma-separated parts as floats; "100.5,0,-300" gives (100.5, 0,
     * -300). Fewer than three parts throws ArrayIndexOutOfBoundsException, and any extra parts are
     * ignored.
     */
    private static SimpleVector stringToVector(String wayPoint) {
        final String v[] = wayPoint.split(",");

        float x = Float.parseFloat(v[0]);
        float y = Float.parseFloat(v[1]);
        float z = Float.parseFloat(v[2]);

        return new SimpleVector(x, y, z);
    }
}
