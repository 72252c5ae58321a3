package com.google.android.gms.auth.api.signin;

/** Stand-in for Google sign-in (sign-in service): a signed-in player's account. */
public class GoogleSignInAccount {
	private final String email;

	GoogleSignInAccount(String email) {
		this.email = email;
	}

	public String getEmail() {
		return email;
	}
}
