package com.obtero.townjump;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class SFBillingTasks {

	@SuppressWarnings("SameParameterValue")
	private class GetBillingInventoryTask extends AsyncTask<Void, Void, SFBillingInventory> {

		@SuppressWarnings("WeakerAccess")
		@Override
		protected SFBillingInventory doInBackground(Void... params) {

			// no store query is made; an empty inventory is returned
			SFBillingInventory inventory = new SFBillingInventory();

			return inventory;
		}

		@Override
		protected void onPostExecute(SFBillingInventory inventory) {
			if (null != inventory) {
				// The inventory is replaced before purchases are sorted, so it is stored even when
				// nothing needs consuming or restoring.
				SFBilling.setInventory(inventory);

				List<SFPurchase> allPurchases = inventory.getAllPurchases();

				if (null != allPurchases && allPurchases.size() > 0) {
					List<SFPurchase> unfinishedInApps = new ArrayList<>();
					List<SFPurchase> unfinishedSubscriptions = new ArrayList<>();
					for (SFPurchase purchase : allPurchases) {
						// Only purchases that sortPurchase places in one of the two lists are
						// consumed or restored below.
						SFBilling.sortPurchase(purchase, unfinishedInApps, unfinishedSubscriptions);
					}

					// unfinished in apps are consumed
					if (unfinishedInApps.size() > 0) {
						// A new task is created for each batch because an AsyncTask instance can
						// execute only once.
						ConsumePurchasesTask consumePurchasesTask = new ConsumePurchasesTask();
						consumePurchasesTask.execute(unfinishedInApps);
					}

					// unfinished subscriptions are restored through the jni layer
					for (SFPurchase unfinishedSubscription : unfinishedSubscriptions) {
						TownJumpJNILib.RestoreItem(SFBilling.getSKUID(unfinishedSubscription));
					}
				}

				// handle product inventory
				List<SFInAppProduct> allInAppProducts = inventory.getAllInAppProducts();
				if (null != allInAppProducts && allInAppProducts.size() > 0) {
					// CreateShopDP and ApplyShopDP bracket the product pass and run only when at
					// least one product exists.
					TownJumpJNILib.CreateShopDP();

					for (SFInAppProduct iapProduct : allInAppProducts) {
					}

					TownJumpJNILib.ApplyShopDP();
				}
			}
		}
	} // GetBillingInventoryTask

	@SuppressWarnings("SameParameterValue")
	private class ConsumePurchasesTask extends AsyncTask<List<SFPurchase>, Void, List<SFPurchase>> {

		@SafeVarargs
		@SuppressWarnings("unchecked")
		@Override
		protected final List<SFPurchase> doInBackground(List<SFPurchase>... params) {

			List<SFPurchase> consumedPurchases = new ArrayList<>();
			// get() can yield null when no activity is current. An empty list is returned in that
			// case, never null.
			TownJumpActivity townJumpActivity = TownJumpActivity.mCurrentTJActivity.get();
			if (null == townJumpActivity) {
				return consumedPurchases;
			}

			return consumedPurchases;
		}


		@SuppressWarnings("ConstantConditions")
		@Override
		protected void onPostExecute(List<SFPurchase> result) {

			if (null != result) {
				for (SFPurchase item : result) {
				}
			}

		}

	} // ConsumePurchasesTask


	void getBillingInventory() {
		// A fresh task per call, since an AsyncTask can be executed only once.
		GetBillingInventoryTask getBillingInventoryTask = new GetBillingInventoryTask();
		getBillingInventoryTask.execute();
	}

	void consumePurchases(List<SFPurchase> purchases) {
		ConsumePurchasesTask consumePurchasesTask = new ConsumePurchasesTask();
		consumePurchasesTask.execute(purchases);
	}
}
