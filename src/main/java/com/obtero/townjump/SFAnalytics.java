/*
 * Maps an ad event given as plain integers onto a GameAnalytics ad event: action and ad type go
 * through their enums' valueOf, and a nonzero MAX error code adds a no-ad reason.
 */
package com.obtero.townjump;

import com.gameanalytics.sdk.GAAdAction;
import com.gameanalytics.sdk.GAAdError;
import com.gameanalytics.sdk.GAAdType;
import com.gameanalytics.sdk.GameAnalytics;

class SFAnalytics {
	private static final int MAX_ERROR_NO_FILL = 204;
	private static final int MAX_ERROR_NO_NETWORK = -1009;

	/**
	 * action and adType are GameAnalytics's own values (GAAdAction, GAAdType). An errorCode of 0
	 * means no error; any other MAX error code becomes the event's reason for no ad.
	 */
	static void trackAdEvent(int action, int adType, String networkName, String placement, int errorCode) {
		GAAdAction adAction = GAAdAction.valueOf(action);
		GAAdType gaAdType = GAAdType.valueOf(adType);

		if (errorCode == 0) {
			GameAnalytics.addAdEvent(adAction, gaAdType, networkName, placement);
		} else {
			// 204 gives NoFill, -1009 gives Offline, and any other nonzero code, such as -1, gives
			// Unknown.
			GAAdError noAdReason = errorCode == MAX_ERROR_NO_FILL ? GAAdError.NoFill
					: errorCode == MAX_ERROR_NO_NETWORK ? GAAdError.Offline : GAAdError.Unknown;
			GameAnalytics.addAdEvent(adAction, gaAdType, networkName, placement, noAdReason);
		}
	}
}
