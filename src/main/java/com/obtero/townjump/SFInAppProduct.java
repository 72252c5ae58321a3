/*
 * Parses one store product-details JSON string into fields and keeps the raw text for toString.
 * The constructor throws JSONException if any of the seven keys it reads is missing.
 */
package com.obtero.townjump;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
class SFInAppProduct {
	private String mProductId;
	private String mStoreName;
	private String mStoreDescription;
	private String mPriceString;
	private long mPriceAmountMicros;
	private String mCurrencyIsoCode;
	private String mType;
	private String mJson;

	SFInAppProduct(String jsonString) throws JSONException {
		final JSONObject jsonObject = new JSONObject(jsonString);
		mJson = jsonString;
		mProductId = jsonObject.getString("productId");
		mStoreName = jsonObject.getString("title");
		mStoreDescription = jsonObject.getString("description");
		mPriceString = jsonObject.getString("price");
		mType = jsonObject.getString("type");
		// The micros amount arrives as text and is parsed to a long, so a value that is not a
		// whole number throws NumberFormatException.
		mPriceAmountMicros = Long.parseLong(jsonObject.getString("price_amount_micros"));
		mCurrencyIsoCode = jsonObject.getString("price_currency_code");
	}

	public String getProductId() {
		return mProductId;
	}

	public String getStoreName() {
		return mStoreName;
	}

	public String getStoreDescription() {
		return mStoreDescription;
	}

	public String getPriceString() {
		return mPriceString;
	}

	public String getType() {
		return mType;
	}

	public long getPriceAmountMicros() {
		return mPriceAmountMicros;
	}

	public float getPriceFloatValue() {
		// Micros are millionths of the currency unit, so 1990000 becomes 1.99f; as a float, large
		// amounts may be rounded.
		return mPriceAmountMicros / 1E6f;
	}

	public String getCurrencyIsoCode() {
		return mCurrencyIsoCode;
	}

	public boolean isSubscription() {
		// Only the exact type "subs" counts as a subscription, and a null type does not.
		return null != mType && mType.equals("subs");
	}

	@Override
	public String toString() {
		return "SkuDetails:" + mJson;
	}
}
