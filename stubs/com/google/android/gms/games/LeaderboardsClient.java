package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Play Games (game server): keeps each player's best score for each leaderboard. A player is the only one on it, so
 * their rank is 1 in any time span and collection.
 */
public class LeaderboardsClient {
	private static final Map<String, Long> bestScores = new HashMap<>();
	private final String player;

	LeaderboardsClient(String player) {
		this.player = player;
	}

	public void submitScore(String leaderboardId, long score) {
		Log.i("GooglePlay", "submitScore " + leaderboardId + " " + score);
		bestScores.merge(player + "/" + leaderboardId, score, Math::max);
	}

	public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(String leaderboardId, int span, int leaderboardCollection) {
		Log.i("GooglePlay", "loadCurrentPlayerLeaderboardScore " + leaderboardId + " " + span + " " + leaderboardCollection);
		Long score = bestScores.get(player + "/" + leaderboardId);
		// Rank is fixed at 1 here and span and collection are ignored, while Play Games ranks the
		// player against others for each.
		return new Task<>(new AnnotatedData<>(score == null ? null : new LeaderboardScore(score, 1)), null);
	}

	public Task<Intent> getLeaderboardIntent(String leaderboardId) {
		Log.i("GooglePlay", "getLeaderboardIntent " + leaderboardId);
		return new Task<>(new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES")
				.putExtra("com.google.android.gms.games.LEADERBOARD_ID", leaderboardId), null);
	}
}
