/*
 * Always reports an options item as not handled by returning false, so the activity's default
 * handling applies.
 */
package com.belletra.jsbc.debug;

import android.app.Activity;
import android.view.MenuItem;

/**
 * Debug options menu. MainActivity never creates the options menu, so no item is handled.
 */
public class DebugMenu {
	public boolean onOptionsItemSelected(MenuItem item, Activity activity) {
		return false;
	}
}
