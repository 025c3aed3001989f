// Stand-in for the MoPub SDK: a plain local replacement with only the members this app calls; it serves blank ads.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL,
    ADAPTER_CONFIGURATION_ERROR
}
