package com.google.android.gms.common.api;

/** Stand-in for Google Play services: the status of a failed call. */
public class Status {
	private final String statusMessage;

	public Status(String statusMessage) {
		this.statusMessage = statusMessage;
	}

	public String getStatusMessage() {
		return statusMessage;
	}
}
