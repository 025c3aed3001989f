package com.sytetor.advertising;

import android.app.Activity;
import android.content.Context;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.InterstitialAd;
import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;

import java.util.Map;

public class AmazonInterstitial extends CustomEventInterstitial {
	private InterstitialAd mInterstitialAd;
	private CustomEventInterstitialListener mCustomEventInterstitialListener;
	
	//app id
	private static final String APP_ID_KEY="app_id";

	
	@Override
	protected void loadInterstitial(final Context context, final CustomEventInterstitialListener listener,Map<String, Object> localExtras, Map<String, String> serverExtras) {
		mCustomEventInterstitialListener=listener;
		//Get the app id from serverExtras
		if (serverExtras.containsKey(APP_ID_KEY)) {
			AdRegistration.setAppKey(serverExtras.get(APP_ID_KEY)); 
			//Create the amazon interstitial ad and start loading it
			mInterstitialAd = new InterstitialAd((Activity)context); 
			mInterstitialAd.setListener(new AdListener() {
				 @Override
				 public void onAdLoaded(Ad ad, AdProperties adProperties) {
				   listener.onInterstitialLoaded();
				 }
		
				 @Override
				 public void onAdFailedToLoad(Ad ad, AdError error) {
				  listener.onInterstitialFailed(MoPubErrorCode.NO_FILL);
				 }
		
				 @Override
				 public void onAdExpanded(Ad ad) {
				  // unused
				 }
		
				 @Override
				 public void onAdCollapsed(Ad ad) {
				  // treat this as an interstitial ad which has been dismissed
				  listener.onInterstitialDismissed();
				 }
		
				 @Override
				 public void onAdDismissed(Ad ad) {
				  listener.onInterstitialDismissed();
				 }
				});
			
		
			mInterstitialAd.loadAd();
		}else {
			listener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
		}
	}

	@Override
	protected void onInvalidate() {
		if(mInterstitialAd!=null)
			mInterstitialAd.setListener(null);
	}

	@Override
	protected void showInterstitial() {
	  mInterstitialAd.showAd();
	  mCustomEventInterstitialListener.onInterstitialShown();
	}

}
