package com.sytetor.scramblesolver.billing.play;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the Play Store's in-app billing service (API version 3). Setup binds the service,
 * inventory and consume calls run on a background thread and report on the UI thread, and every
 * purchase must carry a signature that verifies against the public key given here.
 */
public class BillingHelper {

	public interface OnSetupFinishedListener {
		void onSetupFinished(BillingResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(BillingResult result, Inventory inventory);
	}

	public interface OnPurchaseFinishedListener {
		void onPurchaseFinished(BillingResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, BillingResult result);
	}

	private static final String TAG = "BillingHelper";
	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE = "inapp";

	// The store's response codes.
	private static final int OK = 0;
	private static final int BILLING_UNAVAILABLE = 3;
	// The helper's own codes.
	private static final int REMOTE_EXCEPTION = -1001;
	private static final int BAD_RESPONSE = -1002;
	private static final int VERIFICATION_FAILED = -1003;
	private static final int SEND_INTENT_FAILED = -1004;
	private static final int USER_CANCELLED = -1005;

	private final Context context;
	private final String publicKey;
	private final Handler uiHandler = new Handler(Looper.getMainLooper());
	private boolean debug = false;

	private ServiceConnection connection;
	private IInAppBillingService service;
	private boolean setupDone = false;

	/** Set by launchPurchaseFlow, used once by handleActivityResult. */
	private int requestCode;
	private OnPurchaseFinishedListener purchaseListener;

	public BillingHelper(Context context, String base64PublicKey) {
		this.context = context;
		this.publicKey = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		debug = enable;
	}

	public void startSetup(final OnSetupFinishedListener listener) {
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
		if (services == null || services.isEmpty()) {
			listener.onSetupFinished(report(new BillingResult(BILLING_UNAVAILABLE,
					"Billing service unavailable on device.")));
			return;
		}
		connection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				service = IInAppBillingService.Stub.asInterface(binder);
				BillingResult result;
				try {
					int response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE);
					setupDone = response == OK;
					result = new BillingResult(response, setupDone ? "Setup successful." : "Billing not supported.");
				} catch (RemoteException e) {
					result = new BillingResult(REMOTE_EXCEPTION, "Remote exception during setup.");
				}
				listener.onSetupFinished(report(result));
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				service = null;
				setupDone = false;
			}
		};
		if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
			listener.onSetupFinished(report(new BillingResult(BILLING_UNAVAILABLE,
					"Could not bind the billing service.")));
		}
	}

	public void dispose() {
		setupDone = false;
		if (connection != null) {
			context.unbindService(connection);
		}
		connection = null;
		service = null;
		purchaseListener = null;
	}

	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
			final QueryInventoryFinishedListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Inventory inventory = null;
				BillingResult result;
				try {
					inventory = queryInventory(querySkuDetails, moreSkus);
					result = new BillingResult(OK, "Inventory refresh successful.");
				} catch (ResultException e) {
					result = e.getResult();
				}
				final Inventory inv = inventory;
				final BillingResult res = report(result);
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onQueryInventoryFinished(res, inv);
					}
				});
			}
		}).start();
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			OnPurchaseFinishedListener listener) {
		BillingResult result;
		try {
			Bundle reply = connectedService().getBuyIntent(API_VERSION, context.getPackageName(), sku, ITEM_TYPE, "");
			int response = responseCode(reply);
			if (response != OK) {
				throw new ResultException(response, "Unable to buy " + sku + ".");
			}
			PendingIntent buyIntent = reply.getParcelable("BUY_INTENT");
			if (buyIntent == null) {
				throw new ResultException(BAD_RESPONSE, "No buy intent for " + sku + ".");
			}
			this.requestCode = requestCode;
			this.purchaseListener = listener;
			activity.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
			return;
		} catch (ResultException e) {
			result = e.getResult();
		} catch (RemoteException e) {
			result = new BillingResult(REMOTE_EXCEPTION, "Remote exception while starting the purchase.");
		} catch (IntentSender.SendIntentException e) {
			result = new BillingResult(SEND_INTENT_FAILED, "Could not send the buy intent.");
		}
		purchaseListener = null;
		if (listener != null) {
			listener.onPurchaseFinished(report(result), null);
		}
	}

	/**
	 * Returns false when the result belongs to another request; otherwise reports the purchase to
	 * the listener given to launchPurchaseFlow.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (purchaseListener == null || requestCode != this.requestCode) {
			return false;
		}
		OnPurchaseFinishedListener listener = purchaseListener;
		purchaseListener = null;
		Purchase purchase = null;
		BillingResult result;
		try {
			purchase = readPurchase(resultCode, data);
			result = new BillingResult(OK, "Purchase successful.");
		} catch (ResultException e) {
			result = e.getResult();
		}
		listener.onPurchaseFinished(report(result), purchase);
		return true;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				BillingResult result;
				try {
					int response = connectedService().consumePurchase(API_VERSION, context.getPackageName(), purchase.token);
					result = new BillingResult(response, response == OK ? "Consumed " + purchase.sku + "." : "Could not consume " + purchase.sku + ".");
				} catch (ResultException e) {
					result = e.getResult();
				} catch (RemoteException e) {
					result = new BillingResult(REMOTE_EXCEPTION, "Remote exception while consuming.");
				}
				final BillingResult res = report(result);
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onConsumeFinished(purchase, res);
					}
				});
			}
		}).start();
	}

	private IInAppBillingService connectedService() throws ResultException {
		IInAppBillingService s = service;
		if (!setupDone || s == null) {
			throw new ResultException(BILLING_UNAVAILABLE, "Billing setup is not done.");
		}
		return s;
	}

	private Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws ResultException {
		IInAppBillingService s = connectedService();
		String packageName = context.getPackageName();
		Inventory inventory = new Inventory();
		try {
			String token = null;
			do {
				Bundle owned = s.getPurchases(API_VERSION, packageName, ITEM_TYPE, token);
				int response = responseCode(owned);
				if (response != OK) {
					throw new ResultException(response, "Could not read the owned items.");
				}
				ArrayList<String> skus = owned.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
				ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
				if (skus == null || data == null || signatures == null || data.size() != signatures.size()) {
					throw new ResultException(BAD_RESPONSE, "Incomplete list of owned items.");
				}
				for (int i = 0; i < data.size(); i++) {
					if (verify(data.get(i), signatures.get(i))) {
						inventory.addPurchase(new Purchase(data.get(i)));
					} else {
						log("Skipped an owned item whose signature does not verify.");
					}
				}
				token = owned.getString("INAPP_CONTINUATION_TOKEN");
			} while (token != null && token.length() > 0);

			if (querySkuDetails) {
				ArrayList<String> skuList = new ArrayList<String>(inventory.getAllOwnedSkus());
				if (moreSkus != null) {
					for (String sku : moreSkus) {
						if (!skuList.contains(sku)) skuList.add(sku);
					}
				}
				if (!skuList.isEmpty()) {
					Bundle query = new Bundle();
					query.putStringArrayList("ITEM_ID_LIST", skuList);
					Bundle reply = s.getSkuDetails(API_VERSION, packageName, ITEM_TYPE, query);
					int response = responseCode(reply);
					if (response != OK) {
						throw new ResultException(response, "Could not read the SKU details.");
					}
					ArrayList<String> details = reply.getStringArrayList("DETAILS_LIST");
					if (details == null) {
						throw new ResultException(BAD_RESPONSE, "No SKU details list.");
					}
					for (String json : details) {
						inventory.addSkuDetails(new SkuDetails(json));
					}
				}
			}
		} catch (RemoteException e) {
			throw new ResultException(REMOTE_EXCEPTION, "Remote exception while reading the inventory.", e);
		} catch (JSONException e) {
			throw new ResultException(BAD_RESPONSE, "Bad JSON from the billing service.", e);
		}
		return inventory;
	}

	private Purchase readPurchase(int resultCode, Intent data) throws ResultException {
		if (resultCode == Activity.RESULT_CANCELED) {
			throw new ResultException(USER_CANCELLED, "User cancelled the purchase.");
		}
		if (data == null) {
			throw new ResultException(BAD_RESPONSE, "No data in the purchase result.");
		}
		int response = responseCode(data.getExtras());
		if (response != OK) {
			throw new ResultException(response, "Purchase failed.");
		}
		if (resultCode != Activity.RESULT_OK) {
			throw new ResultException(BAD_RESPONSE, "Unexpected purchase result code " + resultCode + ".");
		}
		String json = data.getStringExtra("INAPP_PURCHASE_DATA");
		String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
		if (json == null || signature == null) {
			throw new ResultException(BAD_RESPONSE, "Purchase data or signature missing.");
		}
		if (!verify(json, signature)) {
			throw new ResultException(VERIFICATION_FAILED, "Purchase signature does not verify.");
		}
		try {
			return new Purchase(json);
		} catch (JSONException e) {
			throw new ResultException(BAD_RESPONSE, "Bad purchase JSON.", e);
		}
	}

	/** A missing or non-numeric RESPONSE_CODE is a bad response. */
	private static int responseCode(Bundle bundle) {
		Object code = bundle == null ? null : bundle.get("RESPONSE_CODE");
		return code instanceof Number ? ((Number) code).intValue() : BAD_RESPONSE;
	}

	/**
	 * True only when the signature verifies against the helper's public key; a key that cannot be
	 * decoded verifies nothing.
	 */
	private boolean verify(String data, String signature) {
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(key);
			verifier.update(data.getBytes(StandardCharsets.UTF_8));
			return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			log("Signature check failed: " + e);
			return false;
		}
	}

	private BillingResult report(BillingResult result) {
		if (result.isFailure()) {
			log("Billing failure " + result.getResponse() + ": " + result.getMessage());
		}
		return result;
	}

	private void log(String message) {
		if (debug) Log.d(TAG, message);
	}
}
