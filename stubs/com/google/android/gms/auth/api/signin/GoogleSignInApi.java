package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Google sign-in (sign-in service): reads the sign-in screen's result. Its data names the chosen account, or carries the
 * status message of the failure.
 */
public class GoogleSignInApi {
	public static final String EXTRA_SIGN_IN_ACCOUNT = "signInAccount";
	public static final String EXTRA_STATUS = "googleSignInStatus";

	public GoogleSignInResult getSignInResultFromIntent(Intent data) {
		Log.i("GooglePlay", "getSignInResultFromIntent " + data);
		if (data == null) return null;

		String email = data.getStringExtra(EXTRA_SIGN_IN_ACCOUNT);
		if (email == null)
			return new GoogleSignInResult(null, new Status(data.getStringExtra(EXTRA_STATUS)));

		GoogleSignIn.lastSignedInAccount = new GoogleSignInAccount(email);
		return new GoogleSignInResult(GoogleSignIn.lastSignedInAccount, new Status(null));
	}
}
