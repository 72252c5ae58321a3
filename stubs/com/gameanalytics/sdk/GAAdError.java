package com.gameanalytics.sdk;

/** Stand-in for the GameAnalytics SDK (analytics service): reasons for no ad. */
public enum GAAdError {
	Unknown, Offline, NoFill
}
