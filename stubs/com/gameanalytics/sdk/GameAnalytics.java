package com.gameanalytics.sdk;

import android.app.Activity;
import android.util.Log;

/** Stand-in for the GameAnalytics SDK (analytics service): logs what it is given under the tag GameAnalytics. */
public class GameAnalytics {
	public static void configureAutoDetectAppVersion(boolean flag) {
		Log.i("GameAnalytics", "configureAutoDetectAppVersion " + flag);
	}

	/**
	 * Every call here only logs, while GameAnalytics sends events to its servers.
	 */
	public static void initialize(Activity activity, String gameKey, String secretKey) {
		Log.i("GameAnalytics", "initialize " + gameKey);
	}

	public static void addAdEvent(GAAdAction adAction, GAAdType adType, String adSdkName, String adPlacement) {
		Log.i("GameAnalytics", "addAdEvent " + adAction + " " + adType + " " + adSdkName + " " + adPlacement);
	}

	public static void addAdEvent(GAAdAction adAction, GAAdType adType, String adSdkName, String adPlacement, GAAdError noAdReason) {
		Log.i("GameAnalytics", "addAdEvent " + adAction + " " + adType + " " + adSdkName + " " + adPlacement + " " + noAdReason);
	}
}
