/*
 * Runs billing against the InAppBillingStore from storeOnDevice: the shop the engine gets, what
 * happens to owned purchases, and the parsing in SFInAppProduct and SFBillingInventory. Tests with
 * a store wait for ApplyShopDP, because the shop reaches the engine from a background task.
 */
package com.obtero.townjump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.vending.billing.InAppBillingStore;

import org.json.JSONException;
import org.junit.Test;

import java.util.List;

public class BillingTest extends ActivityFixture {
	private void launchWithStore() throws InterruptedException {
		launch();
		awaitEngine("ApplyShopDP");
	}

	private static boolean engineGot(String prefix) {
		return engine().stream().anyMatch(line -> line.startsWith(prefix));
	}

	@Test
	public void theShopGetsThePricesAndUnpaidGetsNothing() throws InterruptedException {
		storeOnDevice();
		launchWithStore();

		// Each node carries the store's price string, then the micros amount in units twice:
		// 990000 becomes 0.99.
		assertTrue(engine().containsAll(List.of("CreateShopDP", "AddPriceNode coins $0.99 0.99 0.99", "AddPriceNode noads $1.99 1.99 1.99")));
		assertFalse(engineGot("BuyItem") || engineGot("RestoreItem"));
	}

	@Test
	public void ownedPurchasesAreDeliveredOrRestoredWhenTheEngineKnowsThem() throws Exception {
		InAppBillingStore store = storeOnDevice();
		store.addPurchase("coins", "inapp", "token-coins");
		store.addPurchase("noads", "subs", "token-noads");
		// gems is owned but not among the engine's SKUs, so sortPurchase drops it.
		store.addPurchase("gems", "inapp", "token-gems");
		launchWithStore();
		awaitEngine("BuyItem coins");

		// The known subscription is restored by its SKU index, 1, instead of being bought.
		assertTrue(engine().contains("RestoreItem 1"));
		assertFalse(engineGot("BuyItem gems") || engineGot("BuyItem noads") || engineGot("RestoreItem -1"));
		// The store now lists only gems: coins was consumed and the unknown product left alone.
		assertEquals(List.of("gems"), store.getPurchases(3, "com.obtero.townjump", "inapp", null).getStringArrayList("INAPP_PURCHASE_ITEM_LIST"));
		assertFalse(SFBilling.getInventory().hasPurchase("coins"));
		assertEquals(List.of("noads"), SFBilling.getInventory().getAllOwnedProductIds("subs"));
	}

	@Test
	public void withoutAStoreTheGameStartsWithNoShop() {
		launch();

		// With no service bound, the shop is not built and the engine is not asked for SKUs.
		assertFalse(engineGot("CreateShopDP") || engineGot("GetSKU"));
	}

	@Test
	public void productsNeedEveryKeyAndTheInventoryKeepsOneEntryAnId() throws JSONException {
		// org.json accepts the single quotes; each caller closes the object, with or without the
		// currency.
		String product = "{'productId':'coins','title':'t','description':'d','price':'$1','type':'inapp','price_amount_micros':'1000000'";
		try {
			new SFInAppProduct(product + "}");
			throw new AssertionError("price_currency_code is missing");
		} catch (JSONException expected) {
		}
		SFBillingInventory inventory = new SFBillingInventory();
		inventory.addInAppProduct(new SFInAppProduct(product + ",'price_currency_code':'USD'}"));
		// A second product with the same id replaces the first, so EUR wins and one entry remains.
		inventory.addInAppProduct(new SFInAppProduct(product + ",'price_currency_code':'EUR'}"));
		inventory.addPurchase(new SFPurchase("inapp", "{'productId':'coins','purchaseToken':'a'}"));
		inventory.addPurchase(new SFPurchase("subs", "{'productId':'noads','purchaseToken':'b'}"));

		assertEquals("EUR", inventory.getSFInAppProduct("coins").getCurrencyIsoCode());
		assertEquals(1, inventory.getAllInAppProducts().size());
		assertEquals(List.of("coins"), inventory.getAllOwnedProductIds("inapp"));
		assertEquals(List.of("noads"), inventory.getAllOwnedProductIds("subs"));
	}
}
