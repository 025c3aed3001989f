// Stand-in for the Amazon Mobile Ads SDK: a plain local replacement with only the members this app calls; it serves blank ads.
package com.amazon.device.ads;

import android.app.Activity;
import android.widget.FrameLayout;

public class AdLayout extends FrameLayout implements Ad {
    private AdListener mListener;

    public AdLayout(Activity activity, AdSize adSize) {
        super(activity);
    }

    public void setTimeout(int timeoutMillis) {
    }

    public void setListener(AdListener listener) {
        mListener = listener;
    }

    public void loadAd(AdTargetingOptions options) {
        if (mListener != null) {
            mListener.onAdLoaded(this, new AdProperties());
        }
    }
}
