// Stand-in for the Amazon Mobile Ads SDK: a plain local replacement with only the members this app calls; it serves blank ads.
package com.amazon.device.ads;

public final class AdRegistration {
    public static void setAppKey(String appKey) {
    }
}
