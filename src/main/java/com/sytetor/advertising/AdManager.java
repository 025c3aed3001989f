package com.sytetor.advertising;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;

public class AdManager {
	private final String AD_COUNTER = "ad_counter";
	
	private MoPubInterstitial mInterstitial;
	private Activity mActivity;
	private int mInterstitialFrequency;
	
	/**
	 * This handles the logic for when to show an interstitial ad.
	 */
	public AdManager(Activity activity,String ad_unit_id,int interstitialFrequency){
		mActivity=activity;
		mInterstitialFrequency=interstitialFrequency;
		//start loading an ad interstitial
		mInterstitial= new MoPubInterstitial(activity, ad_unit_id);
		 mInterstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
		  
		  @Override
		  public void onInterstitialLoaded(MoPubInterstitial interstitial) {
			  //if a full screen ad was requested before it was ready, show it now that it has loaded
			  if (mShowImmediately)
				  showFullScreenAd();
		  }
		  
		  @Override
		  public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
		  }
		  
		  @Override
		  public void onInterstitialShown(MoPubInterstitial interstitial) {
		  }
		  
		  @Override
		  public void onInterstitialClicked(MoPubInterstitial interstitial) {
		  }
		  
		  @Override
		  public void onInterstitialDismissed(MoPubInterstitial interstitial) {
			  //preload the next ad, so it will be ready
			  mInterstitial.load();
		  }
		 });
		 mInterstitial.load();
	}
	
	private boolean mShowImmediately=false;
	public void showFullScreenAdAndRotateBanner(MoPubView adView){
		int searchCounter = getSearchCounter(mActivity);
		setSearchCounter(mActivity,++searchCounter);
		if(searchCounter>=mInterstitialFrequency) {	
			//rotate the banner, if there is one
			if(adView!=null)
				adView.loadAd();
			if (mInterstitial.isReady()) {
				mShowImmediately=false;
				mInterstitial.show();
				setSearchCounter(mActivity,0);		
			}else{
				//interstital isn't ready, so it will show when it loads
				mShowImmediately=true;
			}
		}
	}
	
	public void showFullScreenAd(){
		showFullScreenAdAndRotateBanner(null);
	}
	
	public void destroy(){
		if(mInterstitial!=null)
			mInterstitial.destroy();
	}
	
	
	/**
	 * Gets the stored counter that is used to know when to show
	 * an interstitial on our ads.
	 */
	public int getSearchCounter(Context context) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		return settings.getInt(AD_COUNTER, 0);
	}

	/**
	 * Sets the stored counter that is used to know when to show
	 * an interstitial on our ads.
	 */
	public void setSearchCounter(Context context,int counter) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor settingsEditor = settings.edit();
		settingsEditor.putInt(AD_COUNTER, counter);
		settingsEditor.commit();
	}
	
	/**
	 * This returns the shorter of the display's width and height in dips
	 */
	public static int getShortestWidth(Activity activity){
		DisplayMetrics dm = new DisplayMetrics();
	    activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
	    double widthDips = dm.widthPixels/dm.density;
	    double heightDips = dm.heightPixels/dm.density;
	    double displaySize = Math.min(widthDips, heightDips);
	    return (int)displaySize;
	}
}
