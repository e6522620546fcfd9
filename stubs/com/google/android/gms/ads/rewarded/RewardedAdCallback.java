/*
 * Stand-in for the Google Mobile Ads SDK (play-services-ads), which no registry here serves. No ad
 * network exists here: every load fails, reported later on the main looper as the real SDK does.
 */
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.AdError;

public abstract class RewardedAdCallback {

    public void onRewardedAdOpened() {
    }

    public void onRewardedAdClosed() {
    }

    public abstract void onUserEarnedReward(RewardItem reward);

    public void onRewardedAdFailedToShow(AdError adError) {
    }
}
