/*
 * Checks the Amazon custom events that MoPub loads for banners and interstitials, run under
 * Robolectric on a real Activity. Each event gets a Recorder as its listener, and the test asserts
 * the exact list of events it reports. With an "app_id" in the server extras, both events load,
 * and the interstitial reports shown once showInterstitial is called. Without that key, each event
 * reports ADAPTER_CONFIGURATION_ERROR and nothing else.
 */
package com.sytetor.advertising;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.amazon.device.ads.AdLayout;
import com.mopub.mobileads.CustomEventBanner.CustomEventBannerListener;
import com.mopub.mobileads.CustomEventInterstitial.CustomEventInterstitialListener;
import com.mopub.mobileads.MoPubErrorCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Robolectric supplies the Android framework, so AmazonBanner can build a real AdLayout view on
 * the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class AmazonAdsTest {

    /** Records what a custom event reports to MoPub. */
    private static class Recorder implements CustomEventBannerListener, CustomEventInterstitialListener {
        /**
         * Banner and interstitial callbacks write the same strings ("loaded", "failed <code>"), so
         * one expected list can check both kinds of event.
         */
        final List<String> events = new ArrayList<>();
        /**
         * Holds the last view passed to onBannerLoaded, so the test can check its class.
         */
        View banner;

        @Override public void onBannerLoaded(View bannerView) { banner = bannerView; events.add("loaded"); }
        @Override public void onBannerFailed(MoPubErrorCode errorCode) { events.add("failed " + errorCode); }
        @Override public void onBannerExpanded() { events.add("expanded"); }
        @Override public void onBannerCollapsed() { events.add("collapsed"); }
        @Override public void onInterstitialLoaded() { events.add("loaded"); }
        @Override public void onInterstitialFailed(MoPubErrorCode errorCode) { events.add("failed " + errorCode); }
        @Override public void onInterstitialShown() { events.add("shown"); }
        @Override public void onInterstitialDismissed() { events.add("dismissed"); }
    }

    /**
     * Built through create, start and resume by setup(); JUnit makes a new instance for each test
     * method, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Stays empty in both tests; only the server extras differ, and they decide between success
     * and failure.
     */
    private final Map<String, Object> localExtras = new HashMap<>();

    @Test
    public void withAppIdTheBannerAndInterstitialLoadAndTheInterstitialShows() {
        Map<String, String> serverExtras = new HashMap<>();
        // "app_id" is the only server extra supplied; its presence is what lets both events load.
        serverExtras.put("app_id", "test-app");

        Recorder banner = new Recorder();
        new AmazonBanner().loadBanner(activity, banner, localExtras, serverExtras);
        // The assertion runs straight after loadBanner without idling a looper, so "loaded" must
        // already have been recorded by then.
        assertEquals(List.of("loaded"), banner.events);
        // Compares exact classes, so the banner view must be an AdLayout itself and not a subclass
        // or wrapper.
        assertEquals(AdLayout.class, banner.banner.getClass());

        Recorder interstitial = new Recorder();
        AmazonInterstitial event = new AmazonInterstitial();
        event.loadInterstitial(activity, interstitial, localExtras, serverExtras);
        assertEquals(List.of("loaded"), interstitial.events);
        // The same event instance that loaded is the one asked to show; "shown" is appended after
        // "loaded", so the list keeps the order of the calls.
        event.showInterstitial();
        assertEquals(List.of("loaded", "shown"), interstitial.events);
    }

    @Test
    public void withoutAppIdBothReportAConfigurationError() {
        // An immutable empty map; the events can only read it, and the missing "app_id" key
        // produces the failure.
        Map<String, String> serverExtras = Collections.emptyMap();
        // Built the same way Recorder builds its failure string, from the error code's toString.
        List<String> expected = List.of("failed " + MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);

        Recorder banner = new Recorder();
        AmazonBanner event = new AmazonBanner();
        // Exactly one event is expected: no "loaded" before or after the failure.
        event.loadBanner(activity, banner, localExtras, serverExtras);
        assertEquals(expected, banner.events);
        // MoPub invalidates the failed banner.
        event.onInvalidate();

        Recorder interstitial = new Recorder();
        // The interstitial gets the same empty extras and must report the same single failure
        // string as the banner.
        new AmazonInterstitial().loadInterstitial(activity, interstitial, localExtras, serverExtras);
        assertEquals(expected, interstitial.events);
    }
}
