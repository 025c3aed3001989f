/*
 * Robolectric tests that drive BillingActivity's buy and cancel buttons under the Play and Amazon
 * values of the static StoreConfig.store. They check the status dialog fragment, the price in the
 * title and AD_FREE ownership in LicenseCheck. registerPlayStore makes the Play bind intent reach
 * a given binder, and settle pumps the main looper until a condition holds; BillingResultsTest
 * reuses both. The price test relies on LicenseCheck keeping a price from one activity to the
 * next.
 */
package com.sytetor.scramblesolver.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.os.Looper;
import android.widget.TextView;

import com.android.vending.billing.StandInBillingService;
import com.sytetor.scramblesolver.BillingActivity;
import com.sytetor.scramblesolver.R;
import com.sytetor.scramblesolver.StoreConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class BillingActivityTest {
	/**
	 * Tag of the status dialog fragment; tests check only whether a fragment with it exists.
	 */
	private static final String DIALOG_TAG = "upgrade_status_dialog";

	@After
	public void resetStore() {
		// Amazon tests set this static choice while the Play tests rely on the default, so it is
		// reset after each test.
		StoreConfig.store = StoreConfig.Store.GOOGLE_PLAY;
	}

	/** Makes the Play billing service reachable and bound to the given binder (test-only). */
	static void registerPlayStore(IBinder binder) {
		Application app = RuntimeEnvironment.getApplication();
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		ResolveInfo info = new ResolveInfo();
		info.serviceInfo = new ServiceInfo();
		info.serviceInfo.packageName = "com.android.vending";
		info.serviceInfo.name = StandInBillingService.class.getName();
		// Registered with the package manager so the intent resolves, and with the shadow
		// application so binding it returns the given binder.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name), binder);
	}

	/** Runs the main looper until the condition holds, giving background billing work time. */
	static void settle(BooleanSupplier done) throws InterruptedException {
		// At most 1000 rounds of idling plus a 10 ms sleep, about 10 seconds, before the assertion
		// fails; sleeping lets other threads progress.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (!done.getAsBoolean()) Thread.sleep(10);
		}
		// A last idle runs what the finished work posted before the caller continues.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("billing work did not finish", done.getAsBoolean());
	}

	/**
	 * Leaves the cancel tap to the caller; AD_FREE must stay unowned after the store answers.
	 */
	private static BillingActivity buyAndCancel(StoreConfig.Store store) throws InterruptedException {
		StoreConfig.store = store;
		BillingActivity activity = Robolectric.buildActivity(BillingActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		activity.findViewById(R.id.btn_buy).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());
		// The store's answer ends the wait.
		settle(() -> !progress.isShowing());
		// Dialog fragments commit asynchronously; this lets findFragmentByTag see one.
		activity.getSupportFragmentManager().executePendingTransactions();
		assertFalse(LicenseCheck.isOwned(Feature.AD_FREE));
		return activity;
	}

	private static void assertCancelFinishes(BillingActivity activity) {
		activity.findViewById(R.id.btn_cancel).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void playWithoutStoreShowsFailureDialogAndCancelFinishes() throws InterruptedException {
		BillingActivity activity = buyAndCancel(StoreConfig.Store.GOOGLE_PLAY);
		// No Play service is registered here, so the buy ends in failure.
		assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(DIALOG_TAG));
		assertCancelFinishes(activity);
	}

	@Test
	public void amazonUnpaidBuyShowsNoDialogAndCancelFinishes() throws InterruptedException {
		BillingActivity activity = buyAndCancel(StoreConfig.Store.AMAZON_FREE);
		// The Amazon PurchasingService answers FAILED, which shows no status dialog.
		assertNull(activity.getSupportFragmentManager().findFragmentByTag(DIALOG_TAG));
		assertCancelFinishes(activity);
	}

	/** Opens the upgrade, waits for the store's inventory, cancels, and opens it again. */
	private static void showsTheListedPriceTheSecondTime() throws InterruptedException {
		BillingActivity first = Robolectric.buildActivity(BillingActivity.class).setup().get();
		// Waits for the first activity's inventory to set a price.
		settle(() -> LicenseCheck.getPrice(Feature.AD_FREE) != null);
		assertCancelFinishes(first);

		BillingActivity again = Robolectric.buildActivity(BillingActivity.class).setup().get();
		// No wait here: the second activity shows the price at once, from what the first one
		// stored.
		assertEquals(again.getString(R.string.upgrade_title) + " - $1.99",
				((TextView) again.findViewById(R.id.tv_title)).getText().toString());
		assertFalse(LicenseCheck.isOwned(Feature.AD_FREE));
	}

	@Test
	public void playStandInStoreListsTheUpgradesPrice() throws InterruptedException {
		registerPlayStore(new StandInBillingService().onBind(null));
		showsTheListedPriceTheSecondTime();
	}

	@Test
	public void amazonStandInStoreListsTheUpgradesPrice() throws InterruptedException {
		StoreConfig.store = StoreConfig.Store.AMAZON_FREE;
		showsTheListedPriceTheSecondTime();
	}

	@Test
	public void playStandInStoreOwnsNothingAndRefusesTheBuy() throws InterruptedException {
		registerPlayStore(new StandInBillingService().onBind(null));
		// Marked owned first, so the wait below ends only when the inventory clears it.
		LicenseCheck.setOwned(Feature.AD_FREE, true);

		BillingActivity activity = Robolectric.buildActivity(BillingActivity.class).setup().get();
		// Setup succeeded and the inventory, owning nothing, cleared the stale ownership.
		settle(() -> !LicenseCheck.isOwned(Feature.AD_FREE));

		activity.findViewById(R.id.btn_buy).performClick();
		// A refused buy needs only one idle before the failure dialog is found.
		shadowOf(Looper.getMainLooper()).idle();
		activity.getSupportFragmentManager().executePendingTransactions();
		assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(DIALOG_TAG));
		assertFalse(LicenseCheck.isOwned(Feature.AD_FREE));
	}
}
