/*
 * Checks SFSocialNetworks against the sign-in, Play Games, package manager and intent behaviour
 * set up through Robolectric: silent and interactive sign-in, the leaderboard, achievements, store
 * and social links, mail and share, and downloads. setUp signs out first so no account from an
 * earlier test is signed in, then launches the activity, whose resume tries a silent sign-in.
 */
package com.obtero.townjump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.net.InetSocketAddress;

public class SocialTest extends ActivityFixture {
	private static final String LOAD_SCORE = "loadCurrentPlayerLeaderboardScore YOUR_LEADERBOARD_ID 2 0";

	@Before
	public void setUp() {
		GoogleSignIn.getClient(null, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).signOut();
		launch();
	}

	/** Plays the sign-in screen: its result names the account or carries a status message. */
	private void signInResult(String extra, String value) {
		SFSocialNetworks.beginUserInitiatedSignIn();
		org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		// The sign-in screen is started for a result with request code 9001; receiveResult returns
		// its result to the activity.
		assertEquals(9001, started.requestCode);
		// A null extra gives a result with no data intent, so neither account nor status.
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, extra == null ? null : new Intent().putExtra(extra, value));
	}

	private Intent started() {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void silentSignInAtResumeUsesAnEarlierAccount() {
		assertTrue(lines("GooglePlay").contains("silentSignIn"));
		// No account yet, so the silent sign-in gets none and no score is loaded.
		assertFalse(lines("GooglePlay").contains(LOAD_SCORE));

		signInResult(GoogleSignInApi.EXTRA_SIGN_IN_ACCOUNT, "silent@example.com");
		org.robolectric.shadows.ShadowLog.clear();
		// The account chosen before lets the silent sign-in at the next resume succeed and load
		// the player's score.
		controller.pause().resume();
		assertTrue(SFSocialNetworks.isUserSignedIn());
		assertTrue(lines("GooglePlay").contains(LOAD_SCORE));
	}

	@Test
	public void interactiveSignInFailuresShowTheirStatus() {
		signInResult(GoogleSignInApi.EXTRA_STATUS, "Network error");
		// A status message is shown as given; an empty one falls back to SignIn Error.
		assertEquals("Network error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		signInResult(GoogleSignInApi.EXTRA_STATUS, "");
		assertEquals("SignIn Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		signInResult(null, null);
		// A result with neither account nor status shows no dialog, so still only two.
		assertEquals(2, ShadowAlertDialog.getShownDialogs().size());
		assertFalse(SFSocialNetworks.isUserSignedIn());
	}

	@Test
	public void leaderboardNeedsSignInAndKeepsTheBestScore() {
		// 1 while signed out; once signed in it is 0 and the leaderboard screen starts.
		assertEquals(1, SFSocialNetworks.showLeaderboard());
		SFSocialNetworks.submitScore(50);

		signInResult(GoogleSignInApi.EXTRA_SIGN_IN_ACCOUNT, "board@example.com");
		assertTrue(lines("GooglePlay").contains(LOAD_SCORE));
		SFSocialNetworks.submitScore(1200);
		// Only 1200, the best of 50, 1200 and 900, reaches the engine, in a single
		// ApplyPlayerScore line.
		SFSocialNetworks.submitScore(900);
		// getPlayerScore stays -1 even after submits; the best score reaches the engine through
		// ApplyPlayerScore.
		assertEquals(-1, activity.getPlayerScore());
		SFSocialNetworks.getPlayerRating();
		assertEquals(java.util.List.of("ApplyPlayerScore 1200"), engine().stream().filter(line -> line.startsWith("ApplyPlayerScore")).collect(java.util.stream.Collectors.toList()));
		// getPlayerRating sends the friends and world ranks, both 1 here.
		assertTrue(engine().containsAll(java.util.List.of("ApplyPlayerRankFriends 1", "ApplyPlayerRankWorld 1")));

		assertEquals(0, SFSocialNetworks.showLeaderboard());
		assertEquals("YOUR_LEADERBOARD_ID", shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("com.google.android.gms.games.LEADERBOARD_ID"));
	}

	@Test
	public void achievementsUnlockOnlyWhenSignedIn() {
		SFSocialNetworks.unlockAchievement("first_jump");
		// While signed out nothing is unlocked.
		assertFalse(lines("GooglePlay").contains("unlock first_jump"));
		signInResult(GoogleSignInApi.EXTRA_SIGN_IN_ACCOUNT, "achiever@example.com");
		SFSocialNetworks.unlockAchievement("first_jump");
		assertTrue(lines("GooglePlay").contains("unlock first_jump"));
	}

	private static ResolveInfo handler(String packageName) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new android.content.pm.ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = packageName + ".Main";
		return info;
	}

	private void install(String packageName, int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionCode = versionCode;
		shadowOf(activity.getPackageManager()).installPackage(info);
	}

	@Test
	public void storePageAndLinksOpenTheirApps() {
		SFSocialNetworks.openAppStorePage();
		assertEquals("market://details?id=com.obtero.townjump", started().getDataString());
		// checkActivities(true) makes startActivity throw when nothing handles an intent, so the
		// market: link fails and the http page, which a browser now handles, opens instead.
		shadowOf(activity.getApplication()).checkActivities(true);
		String web = "http://play.google.com/store/apps/details?id=com.obtero.townjump";
		ShadowPackageManager packages = shadowOf(activity.getPackageManager());
		packages.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), handler("browser"));
		SFSocialNetworks.openAppStorePage();
		assertEquals(web, started().getDataString());
		shadowOf(activity.getApplication()).checkActivities(false);

		SFSocialNetworks.openURL("https://example.com/news");
		assertEquals("https://example.com/news", started().getDataString());

		// Before the app below is installed the web address opens; at versionCode 100 the fb page
		// link opens, and at 3002850 a facewebmodal link wrapping the web address.
		SFSocialNetworks.openStoneFalconFBPage("fb://page/1", "https://facebook.com/page");
		assertEquals("https://facebook.com/page", started().getDataString());
		install("com.facebook.katana", 100);
		SFSocialNetworks.openStoneFalconFBPage("fb://page/1", "https://facebook.com/page");
		assertEquals("fb://page/1", started().getDataString());
		install("com.facebook.katana", 3002850);
		SFSocialNetworks.openStoneFalconFBPage("fb://page/1", "https://facebook.com/page");
		assertEquals("fb://facewebmodal/f?href=https://facebook.com/page", started().getDataString());

		String vk = "https://vk.com/page";
		// With nothing to handle the link, no activity starts; with only a browser the intent has
		// no package, and once the app package added below resolves it, the intent goes to that
		// package.
		SFSocialNetworks.openStoneFalconVKPage(vk);
		assertNull(started());
		packages.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(vk)), handler("browser"));
		SFSocialNetworks.openStoneFalconVKPage(vk);
		assertNull(started().getPackage());
		packages.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(vk)), handler("com.vkontakte.android"));
		SFSocialNetworks.openStoneFalconVKPage(vk);
		assertEquals("com.vkontakte.android", started().getPackage());

		SFSocialNetworks.openStoneFalconTwitterPage("twitter://user?id=1", "https://twitter.com/page");
		assertEquals("https://twitter.com/page", started().getDataString());
		// Once the app is installed, here at versionCode 1, the twitter: link opens instead of the
		// web page.
		install("com.twitter.android", 1);
		SFSocialNetworks.openStoneFalconTwitterPage("twitter://user?id=1", "https://twitter.com/page");
		assertEquals("twitter://user?id=1", started().getDataString());
	}

	@Test
	public void feedbackMailAndShareCarryTheirTexts() {
		ShadowPackageManager packages = shadowOf(activity.getPackageManager());
		packages.addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:note@feedback.example")), handler("mail"));
		packages.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), handler("share"));

		SFSocialNetworks.sendEmail("Great game", "Feedback");
		// The body is the first argument, seven blank lines, the second argument, then package,
		// version, maker, model, Android release, VANILLA_ICE_CREAM and the 320x470 screen.
		assertEquals("Great game\n\n\n\n\n\n\n\nFeedback\nApp: com.obtero.townjump\nApp Version: 1.0\n" + Build.MANUFACTURER + " "
				+ Build.MODEL + " Android Ver: " + Build.VERSION.RELEASE + " VANILLA_ICE_CREAM\nScreen size: 320x470\n",
				started().getStringExtra(Intent.EXTRA_TEXT));

		SFSocialNetworks.shareActivity("Share with", "I jumped 1200");
		// The share is a chooser: the first argument is its title and the wrapped ACTION_SEND
		// intent carries the text.
		Intent chooser = started();
		assertEquals("Share with", chooser.getStringExtra(Intent.EXTRA_TITLE));
		assertEquals("I jumped 1200", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void downloadsHandTheirBytesToTheEngine() throws Exception {
		// A local server on a free port answers /level with 200 and anything else with 404, both
		// with the same ten bytes, so only the status tells them apart.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = "level-data".getBytes();
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/level") ? 200 : 404, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort();
			SFSocialNetworks.downloadUrlToMemory(url + "/missing", "missing");
			SFSocialNetworks.downloadUrlToMemory(url + "/level", "level");
			// The tasks run one after the other, so the first has ended when the second reports.
			awaitEngine("DownloadComplete level 10 level-data");
			// DownloadComplete carries the name, byte count 10 and bytes; the 404 answer, though
			// its body is the same, does not reach the engine.
			assertTrue(engine().stream().noneMatch(line -> line.startsWith("DownloadComplete missing")));
		} finally {
			server.stop(0);
		}
	}
}
