package com.google.android.gms.games.leaderboard;

/** Stand-in for Google Play Games (game server): the library's time span and collection values. */
public interface LeaderboardVariant {
	int TIME_SPAN_ALL_TIME = 2;
	int COLLECTION_PUBLIC = 0;
	int COLLECTION_FRIENDS = 3;
}
