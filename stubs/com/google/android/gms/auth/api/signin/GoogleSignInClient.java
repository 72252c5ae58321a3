package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.Task;

/** Stand-in for Google sign-in (sign-in service). */
public class GoogleSignInClient {
	GoogleSignInClient() {
	}

	/** The intent of the service's sign-in screen. */
	public Intent getSignInIntent() {
		Log.i("GooglePlay", "getSignInIntent");
		return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
	}

	/** Succeeds with the last signed-in account, fails when there is none. */
	public Task<GoogleSignInAccount> silentSignIn() {
		Log.i("GooglePlay", "silentSignIn");
		GoogleSignInAccount account = GoogleSignIn.lastSignedInAccount;
		return new Task<>(account, account == null ? new Exception("Sign-in required") : null);
	}

	public Task<Void> signOut() {
		Log.i("GooglePlay", "signOut");
		GoogleSignIn.lastSignedInAccount = null;
		return new Task<>(null, null);
	}
}
