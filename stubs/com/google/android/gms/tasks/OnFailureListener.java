package com.google.android.gms.tasks;

/** Stand-in for Google Play services' Tasks. */
public interface OnFailureListener {
	void onFailure(Exception e);
}
