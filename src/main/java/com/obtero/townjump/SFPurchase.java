/*
 * Keeps the product id and token parsed from one purchase's JSON together with the item type the
 * caller passes in.
 */
package com.obtero.townjump;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An owned purchase as the billing service reports it, with the item type ("inapp" or "subs") it
 * was listed under. The purchase token is what consuming it needs.
 */
class SFPurchase {
	private String mItemType;
	private String mProductId;
	private String mToken;

	SFPurchase(String itemType, String jsonString) throws JSONException {
		final JSONObject jsonObject = new JSONObject(jsonString);
		mItemType = itemType;
		// getString throws JSONException for a missing key, so no purchase exists without both
		// values.
		mProductId = jsonObject.getString("productId");
		mToken = jsonObject.getString("purchaseToken");
	}

	public String getItemType() {
		return mItemType;
	}

	public String getProductId() {
		return mProductId;
	}

	public String getToken() {
		return mToken;
	}
}
