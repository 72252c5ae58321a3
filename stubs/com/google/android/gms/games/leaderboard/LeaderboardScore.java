package com.google.android.gms.games.leaderboard;

/** Stand-in for Google Play Games (game server): the player's entry on a leaderboard. */
public class LeaderboardScore {
	private final long rawScore;
	private final long rank;

	public LeaderboardScore(long rawScore, long rank) {
		this.rawScore = rawScore;
		this.rank = rank;
	}

	public long getRawScore() {
		return rawScore;
	}

	public long getRank() {
		return rank;
	}
}
