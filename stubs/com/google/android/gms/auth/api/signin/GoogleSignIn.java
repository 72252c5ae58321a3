package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.api.Scope;

/** Stand-in for Google sign-in (sign-in service): nobody is signed in until a sign-in succeeds. */
public final class GoogleSignIn {
	static GoogleSignInAccount lastSignedInAccount;

	public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
		return new GoogleSignInClient();
	}

	public static GoogleSignInAccount getLastSignedInAccount(Context context) {
		return lastSignedInAccount;
	}

	public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
		// Any account passes here; Google checks that each scope was granted.
		return account != null;
	}
}
