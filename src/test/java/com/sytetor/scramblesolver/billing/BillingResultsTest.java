/*
 * Tests how the Play and Amazon billing services turn store answers into PurchaseResult values and
 * AD_FREE ownership. TestStore is an in-process Play billing binder, registered through
 * registerPlayStore, whose buy reply code and owned purchase lists the test sets. startPlay hooks
 * listeners that append to results and record the inventory outcome, starts the service on an
 * activity and waits for the inventory. The Amazon side builds an AmazonPurchasingListener around
 * an AmazonBillingService and feeds responses to it directly, so no purchasing service is
 * involved.
 */
package com.sytetor.scramblesolver.billing;

import static com.sytetor.scramblesolver.billing.BillingActivityTest.registerPlayStore;
import static com.sytetor.scramblesolver.billing.BillingActivityTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.android.vending.billing.IInAppBillingService;
import com.sytetor.scramblesolver.billing.amazon.AmazonBillingService;
import com.sytetor.scramblesolver.billing.amazon.AmazonPurchasingListener;
import com.sytetor.scramblesolver.billing.play.PlayBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingResultsTest {
	/**
	 * Purchase data for productId full_version with token t1, paired in tests with BAD_SIGNATURE.
	 */
	private static final String PURCHASE_JSON = "{\"productId\":\"full_version\",\"purchaseToken\":\"t1\"}";
	private static final String BAD_SIGNATURE = "bm90IGEgc2lnbmF0dXJl";

	/** A Play store set up by the test: the buy reply code and the owned items are its own. */
	private static class TestStore extends IInAppBillingService.Stub {
		/**
		 * RESPONSE_CODE of the buy reply; tests set it before each purchase, and it starts at 0.
		 */
		int buyResponse;
		final ArrayList<String> ownedData = new ArrayList<String>();
		final ArrayList<String> ownedSignatures = new ArrayList<String>();

		@Override
		public int isBillingSupported(int apiVersion, String packageName, String type) {
			return 0;
		}

		@Override
		public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
			Bundle reply = new Bundle();
			reply.putInt("RESPONSE_CODE", 0);
			// An empty details list, so no SKU comes back priced.
			reply.putStringArrayList("DETAILS_LIST", new ArrayList<String>());
			return reply;
		}

		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
			Bundle reply = new Bundle();
			reply.putInt("RESPONSE_CODE", buyResponse);
			// A real PendingIntent, so launching the buy flow leaves an intent sender request on
			// the shadow activity, read back through getLastIntentSenderRequest.
			reply.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
					new Intent(), PendingIntent.FLAG_IMMUTABLE));
			return reply;
		}

		@Override
		public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
			Bundle reply = new Bundle();
			reply.putInt("RESPONSE_CODE", 0);
			// One item name per owned entry, each AD_FREE's key, so the item and data lists line
			// up index by index.
			reply.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(
					Collections.nCopies(ownedData.size(), Feature.AD_FREE.getKey())));
			reply.putStringArrayList("INAPP_PURCHASE_DATA_LIST", ownedData);
			reply.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", ownedSignatures);
			return reply;
		}

		@Override
		public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
			return 0;
		}
	}

	private final List<PurchaseResult> results = new ArrayList<PurchaseResult>();
	/**
	 * One-element holder the lambda can write to: null until the inventory listener fires, then
	 * its success flag; startPlay waits for it to turn non-null.
	 */
	private final Boolean[] inventoryOk = new Boolean[1];

	/** Starts the Play billing service against the test's store and waits for its inventory. */
	private PlayBillingService startPlay(TestStore store, Activity activity) throws InterruptedException {
		registerPlayStore(store);
		PlayBillingService play = new PlayBillingService();
		play.setPurchaseListener((feature, result) -> results.add(result));
		play.setInventoryListener(ok -> inventoryOk[0] = ok);
		play.start(activity);
		settle(() -> inventoryOk[0] != null);
		return play;
	}

	private static AmazonPurchasingListener amazon(List<PurchaseResult> results) {
		AmazonBillingService service = new AmazonBillingService();
		service.setPurchaseListener((feature, result) -> results.add(result));
		// The listener is driven directly by the tests, without any registered purchasing service.
		return new AmazonPurchasingListener(RuntimeEnvironment.getApplication(), service);
	}

	@Test
	public void amazonInventoryMirrorsOwnershipUnderTheEncodedKey() {
		AmazonPurchasingListener listener = amazon(results);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// Ownership is mirrored in the default shared preferences under KeyEncoder's encoding of
		// the key, not under the raw key.
		String encodedKey = KeyEncoder.encode(Feature.AD_FREE.getKey());

		// A receipt that is not canceled grants ownership and stores true; a canceled one then
		// revokes it and removes the preference outright instead of storing false.
		listener.onPurchaseUpdatesResponse(updates(false));
		assertTrue(LicenseCheck.isOwned(Feature.AD_FREE));
		assertTrue(prefs.getBoolean(encodedKey, false));
		assertFalse(prefs.contains(Feature.AD_FREE.getKey()));

		listener.onPurchaseUpdatesResponse(updates(true));
		assertFalse(LicenseCheck.isOwned(Feature.AD_FREE));
		assertFalse(prefs.contains(encodedKey));
	}

	private static PurchaseUpdatesResponse updates(boolean canceled) {
		Receipt receipt = new Receipt("r1", Feature.AD_FREE.getKey(), ProductType.ENTITLED, canceled);
		return new PurchaseUpdatesResponse(PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL,
				Collections.singletonList(receipt), false);
	}

	@Test
	public void purchaseResultsMapAsTheListenersSay() throws InterruptedException {
		AmazonPurchasingListener listener = amazon(results);
		// ALREADY_PURCHASED maps to ALREADY_OWNED and FAILED to FAILURE; neither needs a receipt.
		listener.onPurchaseResponse(new PurchaseResponse(PurchaseResponse.RequestStatus.ALREADY_PURCHASED, null));
		listener.onPurchaseResponse(new PurchaseResponse(PurchaseResponse.RequestStatus.FAILED, null));
		assertEquals(List.of(PurchaseResult.ALREADY_OWNED, PurchaseResult.FAILURE), results);
		results.clear();

		// Play: the buy reply's code, then the user backing out of the store's purchase screen.
		TestStore store = new TestStore();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PlayBillingService play = startPlay(store, activity);
		// Play Billing codes 1, 7 and 6 (user cancelled, item already owned and error) map in
		// order to USER_CANCELLED, ALREADY_OWNED and FAILURE.
		for (int code : new int[] {1, 7, 6}) {
			store.buyResponse = code;
			play.purchase(Feature.AD_FREE);
		}
		store.buyResponse = 0;
		// Code 0 launches the buy flow, which records no result until it returns.
		play.purchase(Feature.AD_FREE);
		int requestCode = shadowOf(activity).getLastIntentSenderRequest().requestCode;
		// A request code that is not the purchase's is refused and records nothing; the matching
		// one, cancelled, adds USER_CANCELLED.
		assertFalse(play.handleActivityResult(requestCode + 1, Activity.RESULT_CANCELED, null));
		assertTrue(play.handleActivityResult(requestCode, Activity.RESULT_CANCELED, null));
		assertEquals(List.of(PurchaseResult.USER_CANCELLED, PurchaseResult.ALREADY_OWNED,
				PurchaseResult.FAILURE, PurchaseResult.USER_CANCELLED), results);
	}

	@Test
	public void playPurchaseThatDoesNotVerifyIsNotGranted() throws InterruptedException {
		TestStore store = new TestStore();
		store.ownedData.add(PURCHASE_JSON);
		// A purchase that Play reports as owned but whose signature fails verification, with
		// ownership already set beforehand.
		store.ownedSignatures.add(BAD_SIGNATURE);
		LicenseCheck.setOwned(Feature.AD_FREE, true);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PlayBillingService play = startPlay(store, activity);
		// The owned item was skipped, so the inventory clears the ownership.
		assertTrue(inventoryOk[0]);
		assertFalse(LicenseCheck.isOwned(Feature.AD_FREE));

		play.purchase(Feature.AD_FREE);
		// A successful buy result carrying the same unverifiable purchase yields FAILURE and
		// leaves AD_FREE unowned.
		Intent data = new Intent().putExtra("RESPONSE_CODE", 0)
				.putExtra("INAPP_PURCHASE_DATA", PURCHASE_JSON).putExtra("INAPP_DATA_SIGNATURE", BAD_SIGNATURE);
		assertTrue(play.handleActivityResult(shadowOf(activity).getLastIntentSenderRequest().requestCode,
				Activity.RESULT_OK, data));
		assertEquals(List.of(PurchaseResult.FAILURE), results);
		assertFalse(LicenseCheck.isOwned(Feature.AD_FREE));
	}
}
