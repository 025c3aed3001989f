package com.sytetor.scramblesolver;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.sytetor.scramblesolver.billing.BillingService;
import com.sytetor.scramblesolver.billing.BillingServiceFactory;
import com.sytetor.scramblesolver.billing.Feature;
import com.sytetor.scramblesolver.billing.InventoryListener;
import com.sytetor.scramblesolver.billing.LicenseCheck;
import com.sytetor.scramblesolver.billing.PurchaseListener;
import com.sytetor.scramblesolver.billing.PurchaseResult;
import com.sytetor.scramblesolver.ui.GenericDialogFragment;
import com.sytetor.scramblesolver.ui.PauseHandler;

public class BillingActivity extends FragmentActivity {
    private static String CHEAT_TAG="RUZZLECHEAT";

    private BillingService mBillingService;
	private ProgressDialog mProgressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.billing_activity);

        // Get the Billing Service
        mBillingService = BillingServiceFactory.create();

        // Assign the Inventory Listener for updating ui about inventory changes
        mBillingService.setInventoryListener(mInventoryListener);

        // Assign the purchase listener for updating the ui about purchase changes
        mBillingService.setPurchaseListener(mPurchaseListener);

        //Assign the context of the activity
        mBillingService.start(this);

        // Get the current price for upgrading
        String price = LicenseCheck.getPrice(Feature.AD_FREE);

        if (price!=null) {
	        TextView title = (TextView)findViewById(R.id.tv_title);
	        title.setText(title.getText()+" - "+price);
        }

		findViewById(R.id.btn_buy).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startPurchase();
			}
		});

		findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

    @Override
    public void onResume() {
        super.onResume();
        mHandler.setActivity(this);
        mHandler.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mHandler.pause();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        return null;
    }

    @Override
    protected void onDestroy() {
        mBillingService.dispose();
        mHandler.setActivity(null);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        mBillingService.handleActivityResult(requestCode, resultCode, data);
    }




    private static class PurchaseHandler extends PauseHandler {
        final static int PURCHASE_RESULT=10;

        protected BillingActivity activity;

        final void setActivity(BillingActivity activity) {
            this.activity = activity;
        }

        @Override
        protected boolean shouldQueue(Message msg) {
            return true;
        }

        @Override
        protected void processMessage(Message msg) {
            switch (msg.what) {
                case PURCHASE_RESULT:
                    Feature feature=Feature.valueOf(msg.getData().getString("purchase_feature_key"));
                    PurchaseResult result=PurchaseResult.valueOf(msg.getData().getString("purchase_result_key"));
                    activity.onPurchaseResult(feature,result);
            }
        }
    }

    private PurchaseHandler mHandler = new PurchaseHandler();


	/**
	 * Use this method to attempt to start the purchase of an item.
	 */
	public void startPurchase() {
		showProgress(true);

        try {
        	mBillingService.purchase(Feature.AD_FREE);
        } catch (Exception e) {
        }
	}


    /**
     * The billing listener determines what products have been purchased.
     */
    private InventoryListener mInventoryListener=new InventoryListener() {
        @Override
        public void onInventoryChecked(boolean success) {

            if (success) {
                LicenseCheck.setOwned(Feature.AD_FREE,mBillingService.isOwned(Feature.AD_FREE));
            }

            showProgress(false);
        }
    };

    /**
     * The purchase listener updates upon purchase attempts
     */
    private PurchaseListener mPurchaseListener=new PurchaseListener() {
        @Override
        public void onPurchaseResult(Feature feature, PurchaseResult result) {
            if(feature==null)
                feature=Feature.AD_FREE;

            Message message=new Message();
            message.what= PurchaseHandler.PURCHASE_RESULT;
            Bundle bundle=new Bundle();
            bundle.putString("purchase_feature_key",feature.toString());
            bundle.putString("purchase_result_key",result.toString());
            message.setData(bundle);

            mHandler.sendMessage(message);
        }
    };

    public void onPurchaseResult(Feature feature, PurchaseResult result) {
        showProgress(false);

        if(feature==null) {
            feature = Feature.AD_FREE;
        }


        GenericDialogFragment.Builder builder = new GenericDialogFragment.Builder(this);
        builder.setTitleImageRes(R.drawable.inset_pro_black);

        switch(result) {
            case SUCCESS:
                builder.setTitleRes(R.string.upgrade_success);
                builder.setMessageRes(R.string.upgrade_success_message);
                builder.setCancelable(true);
                builder.setDismissButton(getString(R.string.close));
                builder.build().show(getSupportFragmentManager(), "upgrade_status_dialog");

                // Update the vault
                LicenseCheck.setOwned(feature, true);
                break;

            case ALREADY_OWNED:
                builder.setTitleRes(R.string.upgrade_success);
                builder.setMessageRes(R.string.upgrade_already_owned_message);
                builder.setCancelable(true);
                builder.setDismissButton(getString(R.string.close));
                builder.build().show(getSupportFragmentManager(), "upgrade_status_dialog");

                LicenseCheck.setOwned(feature, true);
                break;

            case USER_CANCELLED:
                break;

            default:
                if (StoreConfig.store!=StoreConfig.Store.AMAZON_FREE) {
                    builder.setTitleRes(R.string.unlock_purchase_failure_title);
                    builder.setMessageRes(R.string.unlock_purchase_failure_msg);
                    builder.setCancelable(true);
                    builder.setDismissButton(getString(R.string.close));
                    builder.build().show(getSupportFragmentManager(), "upgrade_status_dialog");
                }
                break;
        }
    }

    void showProgress(boolean show) {
    	if(mProgressDialog!=null)
    		mProgressDialog.dismiss();

    	if(show) {
	    	mProgressDialog= new ProgressDialog(this);

	    	mProgressDialog.setMessage("Please Wait...");
	    	mProgressDialog.show();
    	}
    }
}
