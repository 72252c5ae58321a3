package com.gameanalytics.sdk;

/** Stand-in for the GameAnalytics SDK (analytics service): ad types, with the SDK's numbers. */
public enum GAAdType {
	Undefined(0), Video(1), RewardedVideo(2), Playable(3), Interstitial(4), OfferWall(5), Banner(6);

	private final int value;

	GAAdType(int value) {
		this.value = value;
	}

	public static GAAdType valueOf(int value) {
		for (GAAdType adType : values())
			if (adType.value == value) return adType;
		return Undefined;
	}
}
