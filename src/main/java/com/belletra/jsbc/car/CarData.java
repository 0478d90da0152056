/*
 * Maps a car index 0..3 to its model file, texture file and speed. The enhancement level each car
 * has been given is kept in static state that every caller shares.
 */
package com.belletra.jsbc.car;

/**
 * Per car 0..3: its model and texture, and the enhancement level (0..3) chosen on the car screen
 * that the player's car gets in a race.
 */
public class CarData {
    private static final String[] MODELS = {"car1.3ds", "car2.3ds", "car3.3ds", "car4.3ds"};
    private static final String[] TEXTURES = {"car1.png", "car2.png", "car3.png", "car4.png"};
    // World units per second, and what each enhancement level adds.
    private static final int[] SPEEDS = {400, 450, 500, 550};
    private static final int SPEED_PER_LEVEL = 50;

    /**
     * Holds one level per car and starts at 0; the setters put 1, 2 or 3 here.
     */
    private static final int[] sEnchancedLevel = new int[MODELS.length];

    public static String getModelName(int car) {
        return MODELS[car];
    }

    public static String getTextureName(int car) {
        return TEXTURES[car];
    }

    public static void setEnchanced1(int car) {
        sEnchancedLevel[car] = 1;
    }

    public static void setEnchanced2(int car) {
        sEnchancedLevel[car] = 2;
    }

    public static void setEnchanced(int car) {
        sEnchancedLevel[car] = 3;
    }

    public static int getSpeed(int car) {
        // Base speed plus 50 per level, so car 2 at level 3 gives 500 + 150 = 650. An index
        // outside 0..3 throws ArrayIndexOutOfBoundsException.
        return SPEEDS[car] + SPEED_PER_LEVEL * sEnchancedLevel[car];
    }
}
