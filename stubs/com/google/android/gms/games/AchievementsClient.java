package com.google.android.gms.games;

import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/** Stand-in for Google Play Games (game server): keeps the achievements each player unlocked. */
public class AchievementsClient {
	private static final Set<String> unlocked = new HashSet<>();
	private final String player;

	AchievementsClient(String player) {
		this.player = player;
	}

	public void unlock(String id) {
		Log.i("GooglePlay", "unlock " + id);
		// This is kept only in memory, unlike Play Games.
		unlocked.add(player + "/" + id);
	}
}
