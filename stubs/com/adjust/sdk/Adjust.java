/*
 * Only logs; real Adjust starts tracking here.
 */
package com.adjust.sdk;

import android.util.Log;

/** Stand-in for the Adjust SDK (ad attribution): logs what it is given. */
public class Adjust {
	public static void onCreate(AdjustConfig config) {
		Log.i("Adjust", "onCreate " + config);
	}

	public static void onPause() {
		Log.i("Adjust", "onPause");
	}

	public static void onResume() {
		Log.i("Adjust", "onResume");
	}
}
