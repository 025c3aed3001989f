// Stand-in for the Amazon Mobile Ads SDK: a plain local replacement with only the members this app calls; it serves blank ads.
package com.amazon.device.ads;

import android.app.Activity;

public class InterstitialAd implements Ad {
    private AdListener mListener;

    public InterstitialAd(Activity activity) {
    }

    public void setListener(AdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        if (mListener != null) {
            mListener.onAdLoaded(this, new AdProperties());
        }
    }

    public void showAd() {
    }
}
