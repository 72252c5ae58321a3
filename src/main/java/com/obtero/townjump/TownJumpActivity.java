/*
 * Hosts the game. onCreate stores screen size, orientation, a high-resolution flag, storage paths
 * and the system language in TownJumpJNILib, shows a TownJumpView, and starts billing, Adjust,
 * GameAnalytics and AppLovin MAX. Lifecycle callbacks pass pause, resume, low memory and shutdown
 * to native code through the view's event queue. Google Play Games sign-in, leaderboard and
 * achievement calls send scores and ranks back to native code as their tasks finish. Interstitial
 * and rewarded ads exist only after the AppLovin SDK reports it is initialized, and the listener
 * methods here reload them, retry with backoff, report analytics and tell native code when a
 * showing starts or ends.
 */
package com.obtero.townjump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinMediationProvider;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.gameanalytics.sdk.GameAnalytics;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The activity implements both MAX listener interfaces itself, so one set of callbacks serves both
 * ad units and must tell them apart by comparing ad unit ids.
 */
public class TownJumpActivity extends Activity implements MaxAdListener, MaxRewardedAdListener {
	private TownJumpView mView;
	/**
	 * Request code for the interactive sign-in intent, and the only request code onActivityResult
	 * acts on.
	 */
	private static final int RC_SIGN_IN = 9001;
	private final static int RC_TJ_LEADERBOARD = 1010;
	/**
	 * Request code for the leaderboard screen; its result gets no handling in onActivityResult.
	 */
	private final static int RC_LEADERBOARD_UI = 9004;
	private AssetManager mAssetMgr;

	public String m_strDefSystemLanguage;

	private static final String TAG = "Town Jump";

	private MaxInterstitialAd interstitialAd;
	private MaxRewardedAd rewardedAd;

    /**
     * Counts consecutive load failures for each ad unit and sets the retry delay in
     * onAdLoadFailed; onAdLoaded resets the count to zero.
     */
    private int retryAttemptInterstitial;
    private int retryAttemptRewarded;

	/**
	 * Controls logDebug only; logWarn and logError always write.
	 */
	private static boolean mTJDebugLog = false;

	/**
	 * Static weak reference to the live instance, refreshed in onCreate, onStart and onResume, so
	 * other code can reach the current activity without keeping a destroyed one in memory.
	 */
	public static WeakReference<TownJumpActivity> mCurrentTJActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so it is in place when the window is built.
		setTheme(R.style.mainTheme);
		logDebug("OnCreate");
		super.onCreate(savedInstanceState);

		mCurrentTJActivity = new WeakReference<>(this);

		mAssetMgr = this.getResources().getAssets();

		// Get screen size, retina or not and orientation
		DisplayMetrics displayMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int nScrWidth = displayMetrics.widthPixels;
		int nScrHeight = displayMetrics.heightPixels;

		boolean blIsRetina;

		// High resolution means the longer side is at least 1536 px in either orientation:
		// 1080x2400 gives true from the 2400 height, while 800x1280 gives false.
		if (nScrWidth > nScrHeight)
			blIsRetina = nScrWidth>=1536;
		else
			blIsRetina = nScrHeight>=1536;

		// Orientation code sent to native code: 1 for landscape, 2 for portrait, and 0 for any
		// other configuration value.
		int nOrientation = 0;
		Configuration config = getResources().getConfiguration();
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) // Landscape orientation
			nOrientation = 1;
		else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) // Portrait orientation
			nOrientation = 2;

		m_strDefSystemLanguage = Locale.getDefault().getLanguage();

		// This call only caches the values on the Java side; native code receives them later, when
		// TownJumpJNILib.InitGame runs.
		TownJumpJNILib.SetInitParams(mAssetMgr, nScrWidth, nScrHeight, nOrientation, blIsRetina, getFilesDir().getAbsolutePath(), getExternalFilesDir(null).getAbsolutePath(), m_strDefSystemLanguage);

		mView = new TownJumpView(getApplication(), false, 0, 0);
		setContentView(mView);

		SFBilling.onInit();

		AdjustConfig adjustConfig = new AdjustConfig(this, "YOUR_ADJUST_APP_TOKEN", AdjustConfig.ENVIRONMENT_PRODUCTION);
		adjustConfig.setSendInBackground(true);
		adjustConfig.setLogLevel(LogLevel.INFO);
		Adjust.onCreate(adjustConfig);

		GameAnalytics.configureAutoDetectAppVersion(true);
		GameAnalytics.initialize(this, "YOUR_GAMEANALYTICS_GAME_KEY", "YOUR_GAMEANALYTICS_SECRET_KEY");

		AppLovinSdk.getInstance( this ).setMediationProvider( AppLovinMediationProvider.MAX );
		// Ads are created inside this callback, so until the SDK finishes, the ad fields stay null
		// and showInterstitial, showRewarded and isRewardedEnabled all return false.
		AppLovinSdk.initializeSdk( this, new AppLovinSdk.SdkInitializationListener() {
			@Override
			public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
				// AppLovin SDK is initialized, start loading ads
				createInterstitialAd();
				createRewardedAd();
			}
		});

	}

	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

		DisplayMetrics displayMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		int nOrientation = 0;
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) // Landscape orientation
			nOrientation = 1;
		else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) // Portrait orientation
			nOrientation = 2;


		// Only updates cached values that a later InitGame reads; no native method is called here.
		TownJumpJNILib.SetScreenParams(displayMetrics.widthPixels, displayMetrics.heightPixels, nOrientation);
    }

	@Override
	public void onBackPressed() {
		logDebug("onBackPressed");
	}

	@Override
	protected void onPause() {
		logDebug("OnPause");

		// The native pause is posted through the view's event queue and queued before the view
		// itself is paused; onResume uses the reverse order and resumes the view before queueing
		// the native resume.
		mView.queueEvent(new Runnable() {
			public void run() {
				TownJumpJNILib.OnPause();
			}});

		mView.onPause();
		super.onPause();
		Adjust.onPause();
	}

	@Override
	protected void onStart() {
		logDebug("OnStart");
		super.onStart();
		mCurrentTJActivity = new WeakReference<>(this);
	}

	@Override
	protected void onResume() {
		logDebug("OnResume");

		mView.onResume();

		mView.queueEvent(new Runnable() {
			public void run() {
				TownJumpJNILib.OnResume();
			}});

		super.onResume();
		Adjust.onResume();


		// Refreshed here as well as in onStart, and each resume also tries a silent Play Games
		// sign-in, which loads the player's score when it succeeds.
		mCurrentTJActivity = new WeakReference<>(this);

		signInSilently();
	}

	@Override
	protected void onDestroy() {
		logDebug("OnDestroy");

		// Native shutdown is queued to the view rather than run directly, and billing is torn down
		// after super.onDestroy.
		mView.queueEvent(new Runnable() {
			public void run() {
				TownJumpJNILib.ShutDownGE20();
			}});

		super.onDestroy();

		SFBilling.onDestroy();
	}

	@Override
	public void onLowMemory() {
		logWarn("OnLowMemory");

		mView.queueEvent(new Runnable() {
			public void run() {
				TownJumpJNILib.OnLowMemory();
			}});

		super.onLowMemory();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		logDebug("onActivityResult("+requestCode+","+resultCode+","+data);
		// Only the sign-in request is handled; leaderboard results and any other codes fall
		// through with no action.
		if (requestCode == RC_SIGN_IN) {
			GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);

			if (result == null)
				return;

			if (result.isSuccess()) {
				getPlayerScore();
			} else {
				String message = result.getStatus().getStatusMessage();
				// Falls back to a fixed text when the status carries no message, so the dialog is
				// never blank.
				if (message == null || message.isEmpty())
					message = "SignIn Error";

				new AlertDialog.Builder(this).setMessage(message)
					.setNeutralButton(android.R.string.ok, null).show();
			}
		}
	}

	/**
	 * Counts as signed in only when the last signed-in account holds every scope of the default
	 * Games sign-in options; no network request is made.
	 */
	public boolean isSignedIn() {
		GoogleSignInOptions gso = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;

		return GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(this), gso.getScopeArray());
	}

	public void signInSilently() {
		GoogleSignInOptions gso = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;

		// An already authorized account loads the score at once. Otherwise a silent sign-in is
		// tried without any UI, and a failure is dropped with no message, because beginUserSignIn
		// is the interactive path.
		if (GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(this), gso.getScopeArray())) {
			getPlayerScore();
		} else {
			GoogleSignInClient signInClient = GoogleSignIn.getClient(this, gso);
			// The listener is tied to this activity, so it is removed if the activity stops before
			// the task completes.
			signInClient.silentSignIn().addOnCompleteListener(this,
				new OnCompleteListener<GoogleSignInAccount>() {
					@Override
					public void onComplete(Task<GoogleSignInAccount> task) {
						if (task.isSuccessful()) {
							getPlayerScore();
						}
					}
				});
		}
	}

// This code is for user interactive signIn into GooglePlay
	public void beginUserSignIn() {
		GoogleSignInOptions gso = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
		GoogleSignInClient signInClient = GoogleSignIn.getClient(this, gso);
		Intent intent = signInClient.getSignInIntent();

		if (intent != null)
			startActivityForResult(intent, RC_SIGN_IN);
	}

    public void autoConnectToGooglePlay() {
		signInSilently();
    }

	/**
	 * Returns 1 when not signed in and 0 once the leaderboard intent has been requested. A 0 does
	 * not mean the screen appeared, because the intent arrives asynchronously and a failure is
	 * only logged.
	 */
	public int showLeaderboard() {
        if (isSignedIn()) {
			GoogleSignInAccount signedInAccount = GoogleSignIn.getLastSignedInAccount(TownJumpActivity.this);

			Games.getLeaderboardsClient(this, signedInAccount)
				 .getLeaderboardIntent(getString(R.string.leaderboard_top_score))
				 .addOnSuccessListener(new OnSuccessListener<Intent>() {
					 @Override
					 public void onSuccess(Intent intent) {
						 if (intent != null) {
							 startActivityForResult(intent, RC_LEADERBOARD_UI);
						 }
					 }
				 })
				 .addOnFailureListener(new OnFailureListener() {
					 @Override
					 public void onFailure(Exception e) {
						Log.d(TAG, e.getLocalizedMessage());
					 }
				 });
		} else {
			// return not signed into google
			return 1;
		}

		return 0;
	}

	public void submitScore(int scoreVal) {
		if (isSignedIn()) {
			GoogleSignInAccount signedInAccount = GoogleSignIn.getLastSignedInAccount(TownJumpActivity.this);

			// No result listener is attached, and when the player is not signed in the score is
			// simply not sent.
			Games.getLeaderboardsClient(this, signedInAccount)
				 .submitScore(getString(R.string.leaderboard_top_score), scoreVal);
		}
	}

	/**
	 * The score reaches native code asynchronously through ApplyPlayerScore; the return value is
	 * -1 in every case and carries no score.
	 */
	public int getPlayerScore() {
		if (isSignedIn()) {
			GoogleSignInAccount signedInAccount = GoogleSignIn.getLastSignedInAccount(TownJumpActivity.this);

			Games.getLeaderboardsClient(this, signedInAccount).loadCurrentPlayerLeaderboardScore(
					getString(R.string.leaderboard_top_score), LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC)
						.addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>()
						{
							@Override
							public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData)
							{
								if (leaderboardScoreAnnotatedData == null) {
									return;
								}
								LeaderboardScore leaderboardScore = leaderboardScoreAnnotatedData.get();

								if (leaderboardScore == null) {
									return;
								}
								// getRawScore returns a long that is narrowed to int for native
								// code, so a raw score above Integer.MAX_VALUE would wrap.
								TownJumpJNILib.ApplyPlayerScore((int) leaderboardScore.getRawScore());
							}

						});
		}

		return -1;
	}

	/**
	 * Sends two independent queries on the same all-time leaderboard, friends first and then
	 * public. Their callbacks can finish in either order, and each one sends its own rank
	 * separately.
	 */
	public void getPlayerRating() {
		if (isSignedIn()) {
			GoogleSignInAccount signedInAccount = GoogleSignIn.getLastSignedInAccount(TownJumpActivity.this);

			Games.getLeaderboardsClient(this, signedInAccount).loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_top_score), LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_FRIENDS)
				.addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>()
				{
					@Override
					public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData)
					{
						if (leaderboardScoreAnnotatedData == null) {
							return;
						}
						LeaderboardScore leaderboardScore = leaderboardScoreAnnotatedData.get();

						if (leaderboardScore == null) {
							return;
						}
						final int scoreRank = (int) leaderboardScore.getRank();

						// A negative rank is not passed to native code.
						if (scoreRank>=0)
							TownJumpJNILib.ApplyPlayerRankFriends(scoreRank);
					}

				});

			Games.getLeaderboardsClient(this, signedInAccount).loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_top_score), LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC)
				.addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>()
				{
					@Override
					public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData)
					{
						if (leaderboardScoreAnnotatedData == null) {
							return;
						}
						LeaderboardScore leaderboardScore = leaderboardScoreAnnotatedData.get();

						if (leaderboardScore == null) {
							return;
						}
						final int scoreRank = (int) leaderboardScore.getRank();

						if (scoreRank>=0)
							TownJumpJNILib.ApplyPlayerRankWorld(scoreRank);
					}

				});
		}
	}

	public static void logDebug(String msg) {
		if (mTJDebugLog)
			Log.d(TAG, msg);
	}

	public static void logError(String msg) {
		Log.e(TAG, "*******TOWN JUMP ERROR: " + msg);
	}

	public static void logWarn(String msg) {
		Log.w(TAG, msg);
	}

	// Video ads

	void createInterstitialAd() {
		interstitialAd = new MaxInterstitialAd( "YOUR_INTERSTITIAL_AD_UNIT_ID", this );
		interstitialAd.setListener( this );

		// Load the first ad
		if (interstitialAd!=null)
			interstitialAd.loadAd();
	}

	void createRewardedAd() {
		rewardedAd = MaxRewardedAd.getInstance( "YOUR_REWARDED_AD_UNIT_ID", this );
		rewardedAd.setListener( this );

		// Load the first rewarded ad
		if (rewardedAd!=null)
			rewardedAd.loadAd();
	}

	// MAX Ad Listener
	// trackAdEvent(action, adType, ...): adType 4 is the interstitial, 2 the rewarded video
	@Override
	public void onAdLoaded(final MaxAd ad) {
		// Ad is ready to be shown. Reset its retry attempt
		if (ad.getAdUnitId().equals("YOUR_INTERSTITIAL_AD_UNIT_ID")) {
			// Any unit id other than the interstitial one is treated as the rewarded unit. A
			// successful load resets that unit's failure count, so the next failure starts again
			// from a 2-second wait.
			SFAnalytics.trackAdEvent(6, 4, ad.getNetworkName(), "game",0);
			retryAttemptInterstitial = 0;
		} else {
			SFAnalytics.trackAdEvent(6, 2, ad.getNetworkName(), "game",0);
			retryAttemptRewarded = 0;
		}
	}

	@Override
	public void onAdLoadFailed(final String adUnitId, final MaxError error) {
		long delayMillis;

		if (adUnitId.equals("YOUR_INTERSTITIAL_AD_UNIT_ID")) {
			// Interstitial ad failed to load
			// Retry with exponentially higher delays up to a maximum delay (in this case 64 seconds)
			retryAttemptInterstitial++;
			// The first failure waits 2^1 = 2 s and the third waits 8 s; from the sixth failure
			// on, min(6, n) caps the exponent, so each later retry waits 64 s.
			delayMillis = TimeUnit.SECONDS.toMillis(((long)Math.pow(2, Math.min(6, retryAttemptInterstitial))));
			SFAnalytics.trackAdEvent(3, 4, "applovin", "game",error.getCode());
		} else {
			retryAttemptRewarded++;
			delayMillis = TimeUnit.SECONDS.toMillis(((long)Math.pow(2, Math.min(6, retryAttemptRewarded))));
			SFAnalytics.trackAdEvent(3, 2, "applovin", "game",error.getCode());
		}

		// new Handler() binds to the looper of the thread that delivers this callback, and the
		// retry reads the field when it runs, so it reloads whatever ad object the field holds at
		// that time.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (adUnitId.equals("YOUR_INTERSTITIAL_AD_UNIT_ID")) {
					if (interstitialAd!=null)
						interstitialAd.loadAd();
				} else {
					if (rewardedAd!=null)
						rewardedAd.loadAd();
				}
			}
		}, delayMillis);
	}

	@Override
	public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
		// For either ad type, native code is told the showing ended without a full view, and then
		// the unit that failed is reloaded.
		TownJumpJNILib.EndShowingInterstitial(false);

		if (ad.getAdUnitId().equals("YOUR_INTERSTITIAL_AD_UNIT_ID")) {
			// Interstitial ad failed to display. Load the next ad.
			if (interstitialAd != null)
				interstitialAd.loadAd();

			SFAnalytics.trackAdEvent(3, 4, ad.getNetworkName(), "game",error.getCode());
		} else {
			if (rewardedAd != null)
				rewardedAd.loadAd();

			SFAnalytics.trackAdEvent(3, 2, ad.getNetworkName(), "game",error.getCode());
		}
	}

	@Override
	public void onAdDisplayed(final MaxAd ad) {
		if (ad.getAdUnitId().equals("YOUR_INTERSTITIAL_AD_UNIT_ID"))
			SFAnalytics.trackAdEvent(2, 4, ad.getNetworkName(), "game",0);
		else
			SFAnalytics.trackAdEvent(2, 2, ad.getNetworkName(), "game",0);
	}

	@Override
	public void onAdClicked(final MaxAd ad) {
		if (ad.getAdUnitId().equals("YOUR_INTERSTITIAL_AD_UNIT_ID"))
			SFAnalytics.trackAdEvent(1, 4, ad.getNetworkName(), "game",0);
		else
			SFAnalytics.trackAdEvent(1, 2, ad.getNetworkName(), "game",0);
	}

	@Override
	public void onAdHidden(final MaxAd ad) {
		// Ad is hidden. Pre-load the next ad
		TownJumpJNILib.EndShowingInterstitial(true);

		// Both interstitial and rewarded ads report a full show when hidden; the reward itself
		// arrives separately through onUserRewarded.
		if (ad.getAdUnitId().equals("YOUR_INTERSTITIAL_AD_UNIT_ID")) {
			if (interstitialAd != null)
				interstitialAd.loadAd();
		} else {
			if (rewardedAd != null)
				rewardedAd.loadAd();
		}
	}

	// MAX rewarded listener

	@Override
	public void onRewardedVideoStarted(final MaxAd maxAd) {}

	@Override
	public void onRewardedVideoCompleted(final MaxAd maxAd) {}

	@Override
	public void onUserRewarded(final MaxAd maxAd, final MaxReward maxReward) {
		// Only this callback grants the reward in native code; video start and completion do
		// nothing here.
		SFAnalytics.trackAdEvent(4, 2, maxAd.getNetworkName(), "game",0);
		TownJumpJNILib.RewardForFullVideo();
	}



	public boolean showInterstitial() {
		if (interstitialAd != null && interstitialAd.isReady()) {
			// Native code is told before showAd so the game knows an ad is on screen. When no ad
			// is ready, EndShowingInterstitial(false) is sent at once, so the game gets an end
			// signal even though no ad callback will follow.
			TownJumpJNILib.StartShowingInterstitial();
			interstitialAd.showAd();

			return true;
		}

		TownJumpJNILib.EndShowingInterstitial(false);

		return false;
	}

	/**
	 * Stays false until the AppLovin SDK has initialized and a rewarded ad has finished loading.
	 */
	public boolean isRewardedEnabled() {
		if (rewardedAd != null)
			return rewardedAd.isReady();

		return false;
	}

	public boolean showRewarded() {
		if (rewardedAd != null && rewardedAd.isReady()) {
			// Sends the same start and end notifications as showInterstitial, so native code sees
			// rewarded and interstitial showings alike; the reward comes later through
			// onUserRewarded.
			TownJumpJNILib.StartShowingInterstitial();
			rewardedAd.showAd();

			return true;
		}

		TownJumpJNILib.EndShowingInterstitial(false);

		return false;
	}

	public void unlockAchievement(String str) {
		if (isSignedIn()) {
			GoogleSignInAccount signedInAccount = GoogleSignIn.getLastSignedInAccount(TownJumpActivity.this);

			// str is passed as the achievement id. Nothing happens when not signed in, and the
			// unlock result is not checked.
			Games.getAchievementsClient(this, signedInAccount).unlock(str);
		}
	}
}
