// Stand-in for the MoPub SDK: a plain local replacement with only the members this app calls; it serves blank ads.
package com.mopub.mobileads;

import android.app.Activity;

/**
 * Load reports success instantly and show reports shown then dismissed with nothing displayed,
 * unlike MoPub, which fetches and displays ads.
 */
public class MoPubInterstitial {
    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private InterstitialAdListener mListener;
    private boolean mReady;

    public MoPubInterstitial(Activity activity, String adUnitId) {
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        mListener = listener;
    }

    public void load() {
        mReady = true;
        if (mListener != null) {
            mListener.onInterstitialLoaded(this);
        }
    }

    public boolean isReady() {
        return mReady;
    }

    public void show() {
        mReady = false;
        if (mListener != null) {
            mListener.onInterstitialShown(this);
            mListener.onInterstitialDismissed(this);
        }
    }

    public void destroy() {
        mListener = null;
    }
}
