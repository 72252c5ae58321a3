package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

/**
 * Stand-in for the AppLovin MAX SDK (ad service): a full-screen ad. A load always fills: the ad is ready when onAdLoaded comes on the main
 * looper. Showing a ready ad displays it, lets subclasses reward, hides it and leaves it not ready.
 */
abstract class MaxFullscreenAd implements MaxAd {
	private final String adUnitId;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private boolean ready;
	MaxAdListener listener;

	MaxFullscreenAd(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd() {
		// Every load fills here, where AppLovin can call onAdLoadFailed.
		mainHandler.post(() -> {
			ready = true;
			listener.onAdLoaded(this);
		});
	}

	public boolean isReady() {
		return ready;
	}

	public void showAd() {
		if (!ready) return;
		ready = false;
		listener.onAdDisplayed(this);
		onShown();
		listener.onAdHidden(this);
	}

	void onShown() {
	}

	@Override
	public String getAdUnitId() {
		return adUnitId;
	}

	@Override
	public String getNetworkName() {
		return "AppLovin";
	}
}
