package com.adjust.sdk;

/** Stand-in for the Adjust SDK (ad attribution). */
public enum LogLevel {
	/**
	 * Only INFO here; Adjust defines more levels.
	 */
	INFO
}
