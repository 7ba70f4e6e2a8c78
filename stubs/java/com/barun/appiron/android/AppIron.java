/*
 * STAND-IN, NOT THE VENDOR LIBRARY.
 *
 * The app-integrity library com.barun.appiron.android is a vendor library that no package
 * registry serves, so this file only stands in for the two members the app calls
 * (MainAct.checkAppIron). It does no integrity check: it always answers "9000"
 * (APPIRON_CHECK_DETECT_SIMULATE, "simulated environment detected"), which MainAct treats as it
 * treats an emulator and goes on. A real build for devices uses the vendor's library instead.
 */
package com.barun.appiron.android;

import android.content.Context;

public class AppIron {

	/** "simulated environment detected" */
	private static final String RESULT_DETECT_SIMULATE = "9000";

	public static AppIron getInstance(Context context) {
		return new AppIron();
	}

	/** Always "9000": this stand-in only runs off a real device. */
	public String authApp(String url) {
		return RESULT_DETECT_SIMULATE;
	}
}
