package com.android.vending.billing;

import android.os.Bundle;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the store behind the in-app billing service. It sells the products it is given
 * and answers unpaid: it owns no purchase unless addPurchase, a test's own call, adds one.
 */
public class InAppBillingStore extends IInAppBillingService.Stub {
	public static final int RESULT_OK = 0;
	public static final int RESULT_ITEM_NOT_OWNED = 8;

	private final Map<String, Map<String, Object>> products = new LinkedHashMap<>();
	private final Map<String, Map<String, Object>> purchases = new LinkedHashMap<>();

	public void addProduct(String productId, String type, String price, long priceAmountMicros, String currencyCode) {
		Map<String, Object> product = new HashMap<>();
		product.put("productId", productId);
		product.put("type", type);
		product.put("title", productId);
		product.put("description", productId);
		product.put("price", price);
		product.put("price_amount_micros", priceAmountMicros);
		product.put("price_currency_code", currencyCode);
		products.put(productId, product);
	}

	public void addPurchase(String productId, String type, String purchaseToken) {
		Map<String, Object> purchase = new HashMap<>();
		purchase.put("productId", productId);
		purchase.put("type", type);
		purchase.put("purchaseToken", purchaseToken);
		purchases.put(purchaseToken, purchase);
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<>();
		for (String productId : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
			Map<String, Object> product = products.get(productId);
			if (product != null && type.equals(product.get("type"))) details.add(new JSONObject(product).toString());
		}
		Bundle response = new Bundle();
		response.putInt("RESPONSE_CODE", RESULT_OK);
		response.putStringArrayList("DETAILS_LIST", details);
		return response;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> productIds = new ArrayList<>(), data = new ArrayList<>(), signatures = new ArrayList<>();
		for (Map<String, Object> purchase : purchases.values()) {
			if (!type.equals(purchase.get("type"))) continue;
			productIds.add((String) purchase.get("productId"));
			data.add(new JSONObject(purchase).toString());
			// Each signature is empty here, while Google Play signs the purchase data.
			signatures.add("");
		}
		Bundle response = new Bundle();
		response.putInt("RESPONSE_CODE", RESULT_OK);
		response.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", productIds);
		response.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		response.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return response;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return purchases.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
	}
}
