/*
 * Holds the result of one store query: product details and owned purchases, each kept in a map
 * keyed by product id, so a later entry with the same id replaces an earlier one. The billing
 * inventory task fills it through the add methods, and the consume task erases purchases once the
 * store confirms them. The list getters build new lists, so a caller can change a returned list
 * without touching the maps.
 */
package com.obtero.townjump;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class SFBillingInventory {
	// Maps from productId to special products
	private Map<String, SFInAppProduct> mInAppProductMap = new HashMap<>();
	private Map<String, SFPurchase> mPurchaseMap = new HashMap<>();

	@SuppressWarnings("WeakerAccess")
	public SFInAppProduct getSFInAppProduct(String productId) {
		return mInAppProductMap.get(productId);
	}


	@SuppressWarnings("WeakerAccess")
	public SFPurchase getPurchase(String productId) {
		return mPurchaseMap.get(productId);
	}

	@SuppressWarnings("WeakerAccess")
	public boolean hasPurchase(String productId) {
		return mPurchaseMap.containsKey(productId);
	}

	public boolean hasInAppProduct(String productId) {
		return mInAppProductMap.containsKey(productId);
	}

	public void erasePurchase(String productId) {
		// Erasing an id that is absent leaves the map unchanged, so unknown or repeated ids need
		// no check by the caller.
		if (mPurchaseMap.containsKey(productId)) mPurchaseMap.remove(productId);
	}

	@SuppressWarnings("WeakerAccess")
	List<String> getAllOwnedSkus() {
		// The owned SKUs are the purchase map's keys, which are product ids of both in-app and
		// subscription purchases.
		return new ArrayList<>(mPurchaseMap.keySet());
	}

	@SuppressWarnings("WeakerAccess")
	List<String> getAllOwnedProductIds(String itemType) {
		List<String> result = new ArrayList<>();
		for (SFPurchase purchase : mPurchaseMap.values()) {
			// The match is on the item type the purchase was stored with when the inventory task
			// added it.
			if (purchase.getItemType().equals(itemType)) result.add(purchase.getProductId());
		}
		return result;
	}

	@SuppressWarnings("WeakerAccess")
	List<SFPurchase> getAllPurchases() {
		return new ArrayList<>(mPurchaseMap.values());
	}

	List<SFInAppProduct> getAllInAppProducts() {
		return new ArrayList<>(mInAppProductMap.values());
	}

	void addInAppProduct(SFInAppProduct sfInAppProduct) {
		mInAppProductMap.put(sfInAppProduct.getProductId(), sfInAppProduct);
	}

	void addPurchase(SFPurchase sfPurchase) {
		mPurchaseMap.put(sfPurchase.getProductId(), sfPurchase);
	}
}
