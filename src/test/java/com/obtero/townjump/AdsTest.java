/*
 * Calls the activity's ad methods directly and counts the engine and GameAnalytics lines they
 * leave. After launch an interstitial and a rewarded ad are ready; a show uses one up and posts
 * the next load to the main looper, so tests idle before counting Loaded events.
 */
package com.obtero.townjump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.applovin.mediation.MaxAd;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

public class AdsTest extends ActivityFixture {
	private static final String INTERSTITIAL = "YOUR_INTERSTITIAL_AD_UNIT_ID";

	@Before
	public void setUp() {
		launch();
	}

	private static long count(String tag, String line) {
		return lines(tag).stream().filter(line::equals).count();
	}

	@Test
	public void aReadyInterstitialIsShownAndTheNextOneLoads() {
		assertTrue(activity.showInterstitial());
		assertTrue(engine().containsAll(java.util.List.of("StartShowingInterstitial", "EndShowingInterstitial true")));
		assertTrue(lines("GameAnalytics").contains("addAdEvent Show Interstitial AppLovin game"));

		// Right after a show the ad is used up, so a second show fails and ends with false.
		assertFalse(activity.showInterstitial());
		assertTrue(engine().contains("EndShowingInterstitial false"));

		idle();
		// Two Loaded events: one from launch, one from the reload that idle ran.
		assertEquals(2, count("GameAnalytics", "addAdEvent Loaded Interstitial AppLovin game"));
	}

	@Test
	public void aRewardedShowRewardsTheEngine() {
		assertTrue(activity.isRewardedEnabled());
		assertTrue(activity.showRewarded());
		assertTrue(engine().containsAll(java.util.List.of("StartShowingInterstitial", "RewardForFullVideo", "EndShowingInterstitial true")));
		assertTrue(lines("GameAnalytics").containsAll(java.util.List.of(
				"addAdEvent Show RewardedVideo AppLovin game", "addAdEvent RewardReceived RewardedVideo AppLovin game")));

		assertFalse(activity.isRewardedEnabled());
		assertFalse(activity.showRewarded());
		// Only the failed second show ended with false; the rewarded show itself ended with true.
		assertEquals(1, count("TownJumpJNI", "EndShowingInterstitial false"));
		idle();
		assertTrue(activity.isRewardedEnabled());
	}

	@Test
	public void failedLoadsAreRetriedAfterGrowingDelaysUntilOneLoads() {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Retry delays double from 2 s and stop at 64 s, whatever the error code; 204, -1009 and
		// -1 map to NoFill, Offline and Unknown.
		int[] errorCodes = { 204, -1009, -1, -1, -1, -1, -1 };
		long[] delays = { 2, 4, 8, 16, 32, 64, 64 };
		for (int i = 0; i < delays.length; i++) {
			int errorCode = errorCodes[i];
			activity.onAdLoadFailed(INTERSTITIAL, () -> errorCode);
			assertEquals(Duration.ofMillis(SystemClock.uptimeMillis()).plusSeconds(delays[i]), looper.getLastScheduledTaskTime());
		}
		// Load failures name the network applovin in lower case, unlike shows and loads.
		assertTrue(lines("GameAnalytics").containsAll(java.util.List.of("addAdEvent FailedShow Interstitial applovin game NoFill",
				"addAdEvent FailedShow Interstitial applovin game Offline", "addAdEvent FailedShow Interstitial applovin game Unknown")));

		// All seven retries fall within 64 s of the unmoved clock, so 1 + 7 Loaded events.
		looper.idleFor(Duration.ofSeconds(64));
		assertEquals(1 + delays.length, count("GameAnalytics", "addAdEvent Loaded Interstitial AppLovin game"));
		activity.onAdLoadFailed(INTERSTITIAL, () -> 204);
		// A successful load resets the delay to 2 s.
		assertEquals(Duration.ofMillis(SystemClock.uptimeMillis()).plusSeconds(2), looper.getLastScheduledTaskTime());

		activity.onAdLoadFailed("YOUR_REWARDED_AD_UNIT_ID", () -> 204);
		assertTrue(lines("GameAnalytics").contains("addAdEvent FailedShow RewardedVideo applovin game NoFill"));
	}

	@Test
	public void aDisplayFailureEndsTheShowAndLoadsAgain() {
		MaxAd ad = new MaxAd() {
			public String getAdUnitId() { return INTERSTITIAL; }
			public String getNetworkName() { return "AppLovin"; }
		};
		// The click is tracked first; the display failure then ends the show with false and posts
		// a reload, hence two Loaded events after idle.
		activity.onAdClicked(ad);
		activity.onAdDisplayFailed(ad, () -> -1);

		assertTrue(engine().contains("EndShowingInterstitial false"));
		assertTrue(lines("GameAnalytics").containsAll(java.util.List.of(
				"addAdEvent Clicked Interstitial AppLovin game", "addAdEvent FailedShow Interstitial AppLovin game Unknown")));
		idle();
		assertEquals(2, count("GameAnalytics", "addAdEvent Loaded Interstitial AppLovin game"));
	}
}
