package com.adjust.sdk;

import android.content.Context;

/** Stand-in for the Adjust SDK (ad attribution): the settings Adjust.onCreate is given. */
public class AdjustConfig {
	public static final String ENVIRONMENT_PRODUCTION = "production";
	private final String appToken;
	private final String environment;
	private boolean sendInBackground;
	private LogLevel logLevel;

	/**
	 * The context is ignored here, whereas the Adjust SDK keeps it.
	 */
	public AdjustConfig(Context context, String appToken, String environment) {
		this.appToken = appToken;
		this.environment = environment;
	}

	public void setSendInBackground(boolean sendInBackground) {
		this.sendInBackground = sendInBackground;
	}

	public void setLogLevel(LogLevel logLevel) {
		this.logLevel = logLevel;
	}

	@Override
	public String toString() {
		return appToken + " " + environment + " sendInBackground=" + sendInBackground + " logLevel=" + logLevel;
	}
}
