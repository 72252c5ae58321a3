/*
 * Base for the Robolectric tests: launch builds the activity through setup() and drains the main
 * looper, and the engine library and SDKs report each call as a log line under their tag, which
 * the helpers return so tests compare exact strings. awaitEngine polls for lines that arrive from
 * other threads.
 */
package com.obtero.townjump;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.android.vending.billing.InAppBillingStore;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/** Builds TownJumpActivity through setup() and reads what reached the engine stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class ActivityFixture {
	ActivityController<TownJumpActivity> controller;
	TownJumpActivity activity;

	void launch() {
		controller = Robolectric.buildActivity(TownJumpActivity.class).setup();
		activity = controller.get();
		idle();
	}

	/** Puts a store selling two products that the engine knows on the device, as the store app would be. */
	static InAppBillingStore storeOnDevice() {
		System.setProperty("townjump.skus", "coins,noads");
		InAppBillingStore store = new InAppBillingStore();
		// Prices are in micros: 990000 is 0.99 USD.
		store.addProduct("coins", "inapp", "$0.99", 990000, "USD");
		store.addProduct("noads", "subs", "$1.99", 1990000, "USD");
		// bindService for this exact intent, the action and package SFBilling.onInit uses, is
		// answered with the store as the service.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "InAppBillingService"), store);
		return store;
	}

	TownJumpView view() {
		// Works only while the activity's content view is the TownJumpView itself.
		return (TownJumpView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	static void idle() {
		// Runs only what is due now on the paused main looper; delayed tasks such as ad retries
		// stay queued.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static List<String> lines(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
	}

	static List<String> engine() {
		return lines("TownJumpJNI");
	}

	static void awaitEngine(String line) throws InterruptedException {
		awaitEngine(line::equals);
	}

	/** Waits for a line from the GL thread or a background task, letting the main looper run. */
	static String awaitEngine(Predicate<String> match) throws InterruptedException {
		// At most 500 rounds of 10 ms, about five seconds, before the assertion lists every engine
		// line.
		for (int i = 0; i < 500 && engine().stream().noneMatch(match); i++) {
			idle();
			Thread.sleep(10);
		}
		Optional<String> line = engine().stream().filter(match).findFirst();
		assertTrue("no such line in " + engine(), line.isPresent());
		return line.get();
	}
}
