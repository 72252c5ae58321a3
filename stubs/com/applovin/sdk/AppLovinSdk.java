package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/** Stand-in for the AppLovin MAX SDK (ad service): initialisation reports back on the main looper. */
public class AppLovinSdk {
	private static AppLovinSdk instance;

	public interface SdkInitializationListener {
		void onSdkInitialized(AppLovinSdkConfiguration configuration);
	}

	public static AppLovinSdk getInstance(Context context) {
		if (instance == null) instance = new AppLovinSdk();
		return instance;
	}

	public void setMediationProvider(String mediationProvider) {
		Log.i("AppLovinSdk", "setMediationProvider " + mediationProvider);
	}

	public static void initializeSdk(Context context, final SdkInitializationListener listener) {
		// This always reports at once with an empty configuration, whereas AppLovin first fetches
		// one from its servers.
		new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(new AppLovinSdkConfiguration()));
	}
}
