/*
 * Runs store billing calls on background threads with AsyncTask and hands the results to the
 * native game layer on the UI thread. getBillingInventory queries product details and owned
 * purchases for both item types and stores the inventory in SFBilling. It then sends unfinished
 * in-app purchases to the consume task, restores unfinished subscriptions through TownJumpJNILib,
 * and pushes product prices into a shop data set. The consume task calls the service once per
 * purchase; for each confirmed purchase it grants the item natively and erases it from the stored
 * inventory. Both tasks read the current activity and the service from shared static state and
 * return an empty result if either is missing.
 */
package com.obtero.townjump;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class SFBillingTasks {

	@SuppressWarnings("SameParameterValue")
	private class GetBillingInventoryTask extends AsyncTask<Void, Void, SFBillingInventory> {

		@SuppressWarnings("WeakerAccess")
		@Override
		protected SFBillingInventory doInBackground(Void... params) {

			// The store is asked for the details of the engine's SKUs and for the owned purchases,
			// of both item types. Without an activity or a service the inventory stays empty, and
			// a failed query gives null.
			SFBillingInventory inventory = new SFBillingInventory();
			TownJumpActivity townJumpActivity = TownJumpActivity.mCurrentTJActivity.get();
			IInAppBillingService service = SFBilling.getService();
			if (null == townJumpActivity || null == service) {
				return inventory;
			}

			String packageName = townJumpActivity.getPackageName();
			Bundle skuBundle = new Bundle();
			skuBundle.putStringArrayList("ITEM_ID_LIST", SFBilling.getSKUs());
			try {
				for (String itemType : new String[] { SFBilling.ITEM_TYPE_INAPP, SFBilling.ITEM_TYPE_SUBS }) {
					Bundle skuDetails = service.getSkuDetails(SFBilling.API_VERSION, packageName, itemType, skuBundle);
					// Details and purchases are checked separately, so a failed details query
					// still lets the owned purchases of that type be read.
					if (skuDetails.getInt("RESPONSE_CODE") == 0) {
						for (String json : skuDetails.getStringArrayList("DETAILS_LIST")) {
							inventory.addInAppProduct(new SFInAppProduct(json));
						}
					}

					// Passing null as the last argument asks for the first batch of purchases, and
					// only that batch is read here.
					Bundle ownedItems = service.getPurchases(SFBilling.API_VERSION, packageName, itemType, null);
					if (ownedItems.getInt("RESPONSE_CODE") == 0) {
						for (String json : ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST")) {
							// Each purchase keeps the item type it was queried under, and
							// getAllOwnedProductIds later filters on that type.
							inventory.addPurchase(new SFPurchase(itemType, json));
						}
					}
				}
			} catch (RemoteException | JSONException exception) {
				TownJumpActivity.logError("GetBillingInventoryTask - " + exception);
				// Returning null rather than a partial inventory makes onPostExecute skip every
				// update, so the inventory stored earlier in SFBilling stays in place.
				return null;
			}

			return inventory;
		}

		@Override
		protected void onPostExecute(SFBillingInventory inventory) {
			if (null != inventory) {
				// The inventory is stored before any consuming starts, because the consume task's
				// onPostExecute erases purchases from SFBilling.getInventory().
				SFBilling.setInventory(inventory);

				List<SFPurchase> allPurchases = inventory.getAllPurchases();

				if (null != allPurchases && allPurchases.size() > 0) {
					List<SFPurchase> unfinishedInApps = new ArrayList<>();
					List<SFPurchase> unfinishedSubscriptions = new ArrayList<>();
					for (SFPurchase purchase : allPurchases) {
						// sortPurchase decides which purchases count as unfinished and appends
						// each one to one of the two lists.
						SFBilling.sortPurchase(purchase, unfinishedInApps, unfinishedSubscriptions);
					}

					// unfinished in apps are consumed
					if (unfinishedInApps.size() > 0) {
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
					// Price nodes are added between CreateShopDP and ApplyShopDP. Each node gets
					// the display price plus the micros price as a string and as a float; for
					// example, 990000 micros gives "0.99" and 0.99f.
					TownJumpJNILib.CreateShopDP();

					for (SFInAppProduct iapProduct : allInAppProducts) {
						TownJumpJNILib.AddPriceNode(iapProduct.getProductId(), iapProduct.getPriceString(),
								String.valueOf(iapProduct.getPriceFloatValue()), iapProduct.getPriceFloatValue());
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
			TownJumpActivity townJumpActivity = TownJumpActivity.mCurrentTJActivity.get();
			IInAppBillingService service = SFBilling.getService();
			if (null == townJumpActivity || null == service) {
				return consumedPurchases;
			}

			// Only purchases the service confirms as consumed (response 0) are returned.
			for (SFPurchase purchase : params[0]) {
				try {
					// A nonzero response or a RemoteException leaves only that purchase out and
					// the loop goes on. A purchase left out is neither granted nor erased, so it
					// stays in the stored inventory.
					if (service.consumePurchase(SFBilling.API_VERSION, townJumpActivity.getPackageName(), purchase.getToken()) == 0) {
						consumedPurchases.add(purchase);
					}
				} catch (RemoteException exception) {
					TownJumpActivity.logError("ConsumePurchasesTask - " + exception);
				}
			}

			return consumedPurchases;
		}


		@SuppressWarnings("ConstantConditions")
		@Override
		protected void onPostExecute(List<SFPurchase> result) {

			if (null != result) {
				for (SFPurchase item : result) {
					// Items are granted only here, after the store has confirmed consumption.
					// Erasing the purchase makes hasPurchase false for it from then on.
					TownJumpJNILib.BuyItem(item.getProductId());
					SFBilling.getInventory().erasePurchase(item.getProductId());
				}
			}

		}

	} // ConsumePurchasesTask


	void getBillingInventory() {
		GetBillingInventoryTask getBillingInventoryTask = new GetBillingInventoryTask();
		getBillingInventoryTask.execute();
	}

	/**
	 * The whole list is consumed in one background task, in list order.
	 */
	void consumePurchases(List<SFPurchase> purchases) {
		ConsumePurchasesTask consumePurchasesTask = new ConsumePurchasesTask();
		consumePurchasesTask.execute(purchases);
	}
}
