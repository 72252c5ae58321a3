/*
 * Binds the store app's billing service through the current TownJumpActivity and, once connected,
 * starts SFBillingTasks to fetch the inventory. The service, inventory and bound activity are
 * static and shared by every caller; onDestroy unbinds only the activity whose bind succeeded,
 * then drops the service. The engine's product list is read from TownJumpJNILib on every call, and
 * purchases whose product is not on it are ignored.
 */
package com.obtero.townjump;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;

/**
 * The connection to the store's in-app billing service (version 3) and the inventory it reported.
 */
class SFBilling {
	static final int API_VERSION = 3;
	static final String ITEM_TYPE_INAPP = "inapp";
	static final String ITEM_TYPE_SUBS = "subs";

	private static IInAppBillingService mService;
	private static SFBillingInventory mInventory;
	/**
	 * Set only when bindService returned true, so onDestroy never unbinds a connection that was
	 * not made.
	 */
	private static TownJumpActivity mBoundActivity;

	private static final ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mService = IInAppBillingService.Stub.asInterface(service);
			// Without a store on the device nothing is asked, and the game has no shop.
			if (mService != null)
				new SFBillingTasks().getBillingInventory();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}
	};

	static void onInit() {
		TownJumpActivity townJumpActivity = TownJumpActivity.mCurrentTJActivity.get();
		// With no current activity nothing is bound and getService stays null.
		if (townJumpActivity == null) return;

		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		if (townJumpActivity.bindService(serviceIntent, mServiceConnection, Context.BIND_AUTO_CREATE))
			mBoundActivity = townJumpActivity;
	}

	static void onDestroy() {
		if (mBoundActivity != null) {
			mBoundActivity.unbindService(mServiceConnection);
			mBoundActivity = null;
		}
		mService = null;
	}

	static IInAppBillingService getService() {
		return mService;
	}

	static SFBillingInventory getInventory() {
		return mInventory;
	}

	static void setInventory(SFBillingInventory inventory) {
		mInventory = inventory;
	}

	/**
	 * The engine's SKUs: GetSKU from 0 until it answers null or an empty string.
	 */
	static ArrayList<String> getSKUs() {
		ArrayList<String> skus = new ArrayList<>();
		// Each later call asks for the index equal to the count so far, so the list ends at the
		// first gap: with coins at 0, noads at 1 and an empty answer at 2, it is [coins, noads].
		for (String sku = TownJumpJNILib.GetSKU(0); !TextUtils.isEmpty(sku); sku = TownJumpJNILib.GetSKU(skus.size()))
			skus.add(sku);
		return skus;
	}

	/**
	 * The index of the purchase's product among the engine's SKUs, or -1 when the engine does not
	 * know it.
	 */
	static int getSKUID(SFPurchase purchase) {
		return getSKUs().indexOf(purchase.getProductId());
	}

	static void sortPurchase(SFPurchase purchase, List<SFPurchase> inApps, List<SFPurchase> subscriptions) {
		// A known product whose type is neither inapp nor subs is dropped too.
		if (getSKUID(purchase) < 0) return;

		if (ITEM_TYPE_INAPP.equals(purchase.getItemType()))
			inApps.add(purchase);
		else if (ITEM_TYPE_SUBS.equals(purchase.getItemType()))
			subscriptions.add(purchase);
	}
}
