package com.obtero.townjump;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.android.vending.billing.InAppBillingStore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: plays the host's part. It puts a store on the device, builds the activity, plays the
 * GL thread for a surface, its size and some frames, lets the SDKs' callbacks run, then pauses and
 * destroys the activity. Run with -Drobolectric.logging=stdout to see the engine's lines.
 */
public class Launcher extends ActivityFixture {
	@Test
	public void start() throws InterruptedException {
		System.setProperty("townjump.skus", "coins,noads");
		InAppBillingStore store = new InAppBillingStore();
		store.addProduct("coins", "inapp", "$0.99", 990000, "USD");
		store.addProduct("noads", "subs", "$1.99", 1990000, "USD");
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "InAppBillingService"), store);

		launch();
		TownJumpView.Renderer renderer = view().mRenderer;
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 320, 470);
		for (int frame = 0; frame < 3; frame++)
			renderer.onDrawFrame(null);
		awaitEngine("ApplyShopDP");

		controller.pause().stop().destroy();
		awaitEngine("ShutDownGE20");
	}
}
