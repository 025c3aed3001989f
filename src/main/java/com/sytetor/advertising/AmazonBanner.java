package com.sytetor.advertising;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdSize;
import com.amazon.device.ads.AdTargetingOptions;
import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.MoPubErrorCode;

import java.util.Map;

public class AmazonBanner extends CustomEventBanner implements AdListener {

	//app id
	private static final String APP_ID_KEY="app_id";
	private CustomEventBannerListener mListener;
	private AdLayout mAd;
	
	@Override
	protected void loadBanner(Context context, CustomEventBannerListener listener,Map<String, Object> localExtras, Map<String, String> serverExtras) {
		
		mListener =listener;
		//Get the app id from serverExtras
		if (serverExtras.containsKey(APP_ID_KEY)) {
			AdRegistration.setAppKey(serverExtras.get(APP_ID_KEY)); 
			float scale = context.getApplicationContext().getResources().getDisplayMetrics().density;
			
			mAd = new AdLayout((Activity) context, AdSize.SIZE_320x50);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(320 * scale),(int)(50 * scale), Gravity.CENTER);
			mAd.setLayoutParams(params);
			mAd.setTimeout(5000);
			mAd.setListener(this);
			
			AdTargetingOptions options = new AdTargetingOptions().setAdvancedOption(
				    "ec",
				    "100000"
			);
			
			mAd.loadAd(options);
		} else {
			mListener.onBannerFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
		}
	}
	
	@Override
	protected void onInvalidate() {
		if(mAd!=null)
			mAd.setListener(null);
		mAd=null;
	}

	@Override
	public void onAdCollapsed(Ad ad) {
		mListener.onBannerCollapsed();
	}

	@Override
	public void onAdDismissed(Ad ad) {
		mListener.onBannerCollapsed();
	}

	@Override
	public void onAdExpanded(Ad ad) {
		mListener.onBannerExpanded();
	}

	@Override
	public void onAdFailedToLoad(Ad ad, AdError error) {
		mListener.onBannerFailed(MoPubErrorCode.NO_FILL);
	}

	@Override
	public void onAdLoaded(Ad ad, AdProperties properties) {
		mListener.onBannerLoaded(mAd);
	}

	
}
