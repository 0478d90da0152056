/*
 * Holds static flags about the player's first play, plus a report level taken from the size of
 * PlayerInfo.car.
 */
package com.belletra.jsbc.report;

import com.belletra.jsbc.view2d.init2d.PlayerInfo;

public class ReportHelper {
	public static boolean isNewPlayer;
	public static boolean isFirstRace;

	/** The player's level for reports: the number of cars owned. */
	public static int getPlayerLv() {
		return PlayerInfo.car.size();
	}
}
