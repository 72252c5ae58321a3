package com.applovin.sdk;

/** Stand-in for the AppLovin MAX SDK (ad service). */
public class AppLovinMediationProvider {
	public static final String MAX = "max";
}
