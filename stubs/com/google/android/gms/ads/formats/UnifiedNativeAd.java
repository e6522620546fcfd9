/*
 * Stand-in for the Google Mobile Ads SDK (play-services-ads), which no registry here serves. No ad
 * network exists here: every load fails, reported later on the main looper as the real SDK does.
 */
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
