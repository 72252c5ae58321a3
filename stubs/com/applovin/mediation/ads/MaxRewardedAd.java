package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the AppLovin MAX SDK (ad service): a rewarded ad, one per ad unit id; a show is watched to the end and rewarded. */
public class MaxRewardedAd extends MaxFullscreenAd {
	private static final Map<String, MaxRewardedAd> instances = new HashMap<>();
	private MaxRewardedAdListener rewardedListener;

	private MaxRewardedAd(String adUnitId) {
		super(adUnitId);
	}

	public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
		return instances.computeIfAbsent(adUnitId, MaxRewardedAd::new);
	}

	public void setListener(MaxRewardedAdListener listener) {
		this.listener = listener;
		rewardedListener = listener;
	}

	@Override
	void onShown() {
		// Start, completion and reward all fire at once here, while AppLovin rewards only after
		// the user watches.
		rewardedListener.onRewardedVideoStarted(this);
		rewardedListener.onRewardedVideoCompleted(this);
		rewardedListener.onUserRewarded(this, new MaxReward() { });
	}
}
