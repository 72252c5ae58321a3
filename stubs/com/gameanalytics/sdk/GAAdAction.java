package com.gameanalytics.sdk;

/** Stand-in for the GameAnalytics SDK (analytics service): ad actions, with the SDK's numbers. */
public enum GAAdAction {
	Undefined(0), Clicked(1), Show(2), FailedShow(3), RewardReceived(4), Request(5), Loaded(6);

	private final int value;

	GAAdAction(int value) {
		this.value = value;
	}

	public static GAAdAction valueOf(int value) {
		for (GAAdAction adAction : values())
			if (adAction.value == value) return adAction;
		return Undefined;
	}
}
