/*
 * Receives the new page index, already clamped, after each snapToScreen.
 */
package com.belletra.jsbc.view2d.selectcar;

/**
 * Called by CustomGroupViewCar when it turns to another page.
 */
public interface OnViewChangeListener {
	void OnViewChange(int view);
}
