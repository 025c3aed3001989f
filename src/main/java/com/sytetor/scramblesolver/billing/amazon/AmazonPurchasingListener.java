/*
 * Receives the Amazon store's asynchronous responses on behalf of one AmazonBillingService.
 * Product data updates the stored prices. Purchase updates rebuild entitlement flags in
 * LicenseCheck and report consumable receipts. Purchase responses grant entitlements and report
 * results. The two startup requests can finish in either order, so each handler sets its own done
 * and ok flags, then checks both, and calls onInventoryChecked with the combined result once both
 * are done.
 */
package com.sytetor.scramblesolver.billing.amazon;

import android.content.Context;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;
import com.sytetor.scramblesolver.billing.Feature;
import com.sytetor.scramblesolver.billing.LicenseCheck;
import com.sytetor.scramblesolver.billing.PurchaseResult;

import java.util.Map;

public class AmazonPurchasingListener implements PurchasingListener {

	private AmazonBillingService billingService;
	/**
	 * Done flags record whether each startup request has finished, and ok flags whether it
	 * succeeded; both handlers read all four.
	 */
	private boolean purchaseUpdatesDone = false;
	private boolean productDataDone = false;
	private boolean purchaseUpdatesOk = false;
	private boolean productDataOk = false;
	
	public AmazonPurchasingListener(Context ctx, AmazonBillingService billingService) {
		this.billingService = billingService;
	}
	
	@Override
	public void onUserDataResponse(UserDataResponse response) { }

	@Override
	public void onProductDataResponse(ProductDataResponse response) {
        switch (response.getRequestStatus()) {
        case SUCCESSFUL:
            final Map<String, Product> products = response.getProductData();
            for (final String key : products.keySet()) {
                final Product product = products.get(key);
                // Each returned product's price is stored under the Feature whose key equals its
                // SKU.
                LicenseCheck.setPrice(Feature.fromKey(product.getSku()), product.getPrice());
            }
            productDataOk = true;
            break;
        case FAILED:
        case NOT_SUPPORTED:
        	productDataOk = false;
            break;
        }
        productDataDone = true;
        // Fires only once purchase updates have also finished; for example, product data ok but
        // updates failed reports false.
        if (productDataDone && purchaseUpdatesDone && billingService.inventoryListener != null) {
        	billingService.inventoryListener.onInventoryChecked(productDataOk && purchaseUpdatesOk);
        }
	}

	@Override
	public void onPurchaseResponse(PurchaseResponse response) {
        // Non-success statuses report AD_FREE rather than reading a receipt.
        final Feature adFree = Feature.AD_FREE;
        
        switch (response.getRequestStatus()) {
        case SUCCESSFUL:
            final Feature purchasedFeature = Feature.fromKey(response.getReceipt().getSku());
            
            // Grant the entitlement.
            if (response.getReceipt().getProductType() == ProductType.ENTITLED) {
                LicenseCheck.setOwned(purchasedFeature, true);
            }
            
            if (billingService.purchaseListener != null) {
            	PurchaseResult result = PurchaseResult.SUCCESS;
            	billingService.purchaseListener.onPurchaseResult(purchasedFeature, result);
            	// A consumable is marked fulfilled only after the listener has been told, and only
            	// when a listener is set.
            	if (response.getReceipt().getProductType() == ProductType.CONSUMABLE) {
                    PurchasingService.notifyFulfillment(response.getReceipt().getReceiptId(),
                            FulfillmentResult.FULFILLED);
            	}
            }
            
            break;
        case ALREADY_PURCHASED:
        	if (billingService.purchaseListener != null) {
        		PurchaseResult result = PurchaseResult.ALREADY_OWNED;
        		billingService.purchaseListener.onPurchaseResult(adFree, result);
        	}
            break;
        case FAILED:
        case INVALID_SKU:
        case NOT_SUPPORTED:
        	if (billingService.purchaseListener != null) {
        		PurchaseResult result = PurchaseResult.FAILURE;
        		billingService.purchaseListener.onPurchaseResult(adFree, result);
        	}
        	break;
        }
	}

	@Override
	public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
        if (response.getRequestStatus() == PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL) {
            // Entitlements are set or cleared from the cancel flag, so a cancelled receipt revokes
            // ownership. Consumable receipts that are not cancelled are reported as SUCCESS and
            // marked fulfilled, but only when a purchase listener is set.
            for (final Receipt receipt : response.getReceipts()) {
                final Feature feature = Feature.fromKey(receipt.getSku());
                if (receipt.getProductType() == ProductType.ENTITLED) {
                    LicenseCheck.setOwned(feature, !receipt.isCanceled());
                } else if (receipt.getProductType() == ProductType.CONSUMABLE) {
                	if (billingService.purchaseListener != null && !receipt.isCanceled()) {
                		PurchaseResult result = PurchaseResult.SUCCESS;
                		billingService.purchaseListener.onPurchaseResult(feature, result);
                        PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
                	}
                }
            }
            // When hasMore is true, the next page is requested with false and the done flag stays
            // unset, so the inventory callback waits for the last page.
            if (response.hasMore()) {
                PurchasingService.getPurchaseUpdates(false);
            } else {
                purchaseUpdatesDone = true;
                purchaseUpdatesOk = true;
            }
        } else {
        	// A failed page ends the request at once and makes the combined inventory result
        	// false.
        	purchaseUpdatesDone = true;
        	purchaseUpdatesOk = false;
        }
        
        if (productDataDone && purchaseUpdatesDone && billingService.inventoryListener != null) {
        	billingService.inventoryListener.onInventoryChecked(productDataOk && purchaseUpdatesOk);
        }
	}

}
