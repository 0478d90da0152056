/*
 * Compile-time constants that pick the Fee.PaySdkType and keep the debug memory window off.
 */
package com.belletra.jsbc.config;

import com.belletra.jsbc.thridparty.Fee;

public class AppConfig {
	public static final Fee.PaySdkType FEE_SDK = Fee.PaySdkType.GAME_BASE;
	public static final boolean ENABLE_DEBUG_WINDOW = false;
}
