package com.applovin.mediation;

/** Stand-in for the AppLovin MAX SDK (ad service). */
public interface MaxAd {
	String getAdUnitId();

	String getNetworkName();
}
