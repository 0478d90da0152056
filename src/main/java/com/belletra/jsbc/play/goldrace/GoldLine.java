/*
 * Wraps the array of middle-line golds as given; GoldRegion builds it with ten golds.
 */
package com.belletra.jsbc.play.goldrace;

/**
 * The golds in a row along the middle of the track.
 */
public class GoldLine {
    private final Gold[] mGolds;

    public GoldLine(Gold[] golds) {
        mGolds = golds;
    }

    public Gold[] getGolds() {
        return mGolds;
    }
}
