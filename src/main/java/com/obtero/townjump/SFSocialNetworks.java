/*
 * Static entry points that route sign-in, leaderboard, score, achievement, link-opening, feedback
 * email, sharing and download requests to the current game activity. Most methods look up that
 * activity first and do nothing, or return false or -1, when it is absent. The link openers prefer
 * an installed app and fall back to a web address. Every launch goes through startActivity, which
 * logs the call and drops a null intent.
 */
package com.obtero.townjump;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;

import com.safedk.android.utils.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

public class SFSocialNetworks {
	public static void beginUserInitiatedSignIn() {
		TownJumpActivity activity = TownJumpActivity.mCurrentTJActivity.get();
		if(activity != null) activity.beginUserSignIn();
	}

	public static void autoConnectToGooglePlay() {
		TownJumpActivity activity = TownJumpActivity.mCurrentTJActivity.get();
		if(activity != null) activity.autoConnectToGooglePlay();
	}

	public static boolean isUserSignedIn() {
		TownJumpActivity activity = TownJumpActivity.mCurrentTJActivity.get();
		return activity != null && activity.isSignedIn();
	}

	public static int showLeaderboard() {
		TownJumpActivity activity = TownJumpActivity.mCurrentTJActivity.get();
		// -1 is returned when there is no activity; any other value comes from the activity's own
		// showLeaderboard.
		return activity != null ? activity.showLeaderboard() : -1;
	}

	public static void submitScore(int score) {
		TownJumpActivity activity = TownJumpActivity.mCurrentTJActivity.get();
		if(activity != null) activity.submitScore(score);
	}

	public static void getPlayerRating() {
		TownJumpActivity activity = TownJumpActivity.mCurrentTJActivity.get();
		if(activity != null) activity.getPlayerRating();
	}

	public static void unlockAchievement(String achievementID) {
		TownJumpActivity activity = TownJumpActivity.mCurrentTJActivity.get();
		if(activity != null) activity.unlockAchievement(achievementID);
	}

	public static void openAppStorePage() {
		TownJumpActivity activity = TownJumpActivity.mCurrentTJActivity.get();
		if(activity != null) {
			final String appPackageName = activity.getPackageName();
			Uri uri = Uri.parse("market://details?id=" + appPackageName);
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			// NO_HISTORY keeps the store page out of the back stack once the user leaves it.
			goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			try {
				startActivity(activity, goToMarket);
			} catch (ActivityNotFoundException e) {
				startActivity(activity, new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
			}
		}
	}

	public static void openURL(String strURL) {
		TownJumpActivity activity = TownJumpActivity.mCurrentTJActivity.get();
		if(activity != null) {
			Uri uri = Uri.parse(strURL);
			Intent openURL = new Intent(Intent.ACTION_VIEW, uri);
			openURL.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			// No handler check is made, so a URL that no app can open raises
			// ActivityNotFoundException to the caller.
			startActivity(activity, openURL);
		}
	}

	public static void openStoneFalconFBPage(String urlApi, String urlPage) {
		TownJumpActivity activity = TownJumpActivity.mCurrentTJActivity.get();
		if(activity != null) {
			Intent intent = null;
			try {
				// The package lookup throws NameNotFoundException when the Facebook app is not
				// installed, and that case opens urlPage as a normal web link.
				int versionCode = activity.getPackageManager().getPackageInfo("com.facebook.katana", 0).versionCode;
				if (versionCode >= 3002850) { //newer versions of fb app
					Uri uri = Uri.parse("fb://facewebmodal/f?href=" + urlPage);
					intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);

				} else { //older versions of fb app
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlApi));
				}
			} catch (PackageManager.NameNotFoundException e) {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlPage)); //Normal web url
			}

			// Every branch above assigns intent, so it is non-null here; for the in-app branch,
			// adding the same flags again changes nothing.
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(activity, intent);
		}
	}

	public static void openStoneFalconVKPage(String urlPage) {
		TownJumpActivity activity = TownJumpActivity.mCurrentTJActivity.get();
		if(activity != null) {
			final Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(urlPage));
			final List<ResolveInfo> activities = activity.getPackageManager().queryIntentActivities(intent, 0);
			// If no app can open the URL, the method returns without launching anything.
			if (activities.isEmpty()) {
				return;
			}
			// prefer the VK app when it can handle the page
			for (ResolveInfo info : activities) {
				if (info.activityInfo == null) continue;
				if ("com.vkontakte.android".equals(info.activityInfo.packageName)) {
					// Setting the package sends the intent straight to the VK app. If that app is
					// not among the handlers, the system chooses from all of them.
					intent.setPackage(info.activityInfo.packageName);
					break;
				}
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(activity, intent);
		}
	}

	public static void openStoneFalconTwitterPage(String url, String urlFallback) {
		TownJumpActivity activity = TownJumpActivity.mCurrentTJActivity.get();
		if(activity != null) {
			Intent intent = null;

			try {
				// Only the presence of the Twitter app is checked, and any exception, not just a
				// missing package, selects urlFallback.
				activity.getPackageManager().getPackageInfo("com.twitter.android", 0);
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			} catch (Exception e) {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlFallback));
			}

			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(activity, intent);
		}
	}

	public static void sendEmail(String strMessageBody, String strMessageHeader) {
		TownJumpActivity townJumpActivity = TownJumpActivity.mCurrentTJActivity.get();
		if(townJumpActivity == null) {
			return;
		}

		String packageName = townJumpActivity.getPackageName();
		String appInfo = "App: " + packageName;
		String appVersion = "App Version: ";
		String deviceInfo;
		String screenSize;

		// app version
		try {
			// If the lookup fails, the line reads just "App Version: " with no version name.
			appVersion += townJumpActivity.getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch ( PackageManager.NameNotFoundException exception ) {
			exception.printStackTrace();
		}

		// screen size
		DisplayMetrics displayMetrics = new DisplayMetrics();
		townJumpActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int height = displayMetrics.heightPixels;
		int width = displayMetrics.widthPixels;
		screenSize = "Screen size: " + width + "x" + height;

		// device: the name of the Build.VERSION_CODES field whose value is SDK_INT
		String versionCodeName = "";
		for (Field field : Build.VERSION_CODES.class.getFields()) {
			// Each static field of Build.VERSION_CODES whose int value equals SDK_INT sets the
			// name, and the last match in getFields order wins; with no match the name stays
			// empty.
			try { if (Modifier.isStatic(field.getModifiers()) && field.getInt(null) == Build.VERSION.SDK_INT) versionCodeName = field.getName(); } catch (IllegalAccessException ignored) { }
		}
		deviceInfo = Build.MANUFACTURER + " " + Build.MODEL + " Android Ver: " + Build.VERSION.RELEASE + " " + versionCodeName;

		// Eight newlines put the user's text well above the header and the app and device lines.
		String strEmailContent = strMessageBody + "\n\n\n\n\n\n\n\n" + strMessageHeader + "\n" +  appInfo + "\n" + appVersion + "\n" + deviceInfo + "\n" + screenSize + "\n";

		// send message
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
		emailIntent.setType("text/plain");
		emailIntent.setData(Uri.parse("mailto:note@feedback.example"));
		emailIntent.putExtra(Intent.EXTRA_EMAIL, "note@feedback.example");
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Town Jump Note" );
		emailIntent.putExtra(Intent.EXTRA_TEXT, strEmailContent);
		// resolveActivity returns null when no app can take the intent; then nothing is launched
		// and nothing is logged.
		if (emailIntent.resolveActivity(townJumpActivity.getPackageManager()) != null) {
			try {
				emailIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(townJumpActivity, emailIntent);
			} catch( ActivityNotFoundException exception ) {
				TownJumpActivity.logError("Send email exception: Activity not found!");
			}
		}
	}

	public static void shareActivity(String strTitle, String strContent) {
		TownJumpActivity townJumpActivity = TownJumpActivity.mCurrentTJActivity.get();
		if(townJumpActivity == null) {
			return;
		}

		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		String strEmailHeader = "Town Jump!";
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, strEmailHeader);
		sendIntent.putExtra(Intent.EXTRA_TEXT, strContent);
		if (sendIntent.resolveActivity(townJumpActivity.getPackageManager()) != null) {
			try {
				// The chooser lists the apps that accept text/plain, with strTitle as its title.
				startActivity(townJumpActivity, Intent.createChooser(sendIntent, strTitle));
			} catch( ActivityNotFoundException exception ) {
				TownJumpActivity.logError("Share Activity exception: Activity not found!");
			}
		}
	}

	public static void downloadUrlToMemory(String strURL, String strMsgID) {
		SFDownload sfDownload = new SFDownload();
		// A new SFDownload for each call gives each download its own message-id field.
		sfDownload.downloadFromURL(strURL, strMsgID);
	}

	/**
	 * Every launch in this class passes through here: it logs the call with Logger.d and then
	 * starts the intent on the given activity, unless the intent is null.
	 */
	public static void startActivity(TownJumpActivity townJumpActivity, Intent intent)
	{
		Logger.d("SafeDK-Special|SafeDK: Call> Lcom/obtero/townjump/TownJumpActivity;->startActivity(Landroid/content/Intent;)V");
		if(intent == null) return;

		townJumpActivity.startActivity(intent);
	}
}
