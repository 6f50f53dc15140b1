// Stand-in base of the ads SDK's full-screen ads (interstitial, rewarded, rewarded
// interstitial): nothing is drawn; loads and shows only post the callbacks on the main looper.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.rewarded.RewardItem;

public abstract class FullScreenAd {
    private static final int SHOWED = 0;
    private static final int REWARD = 1;
    private static final int DISMISSED = 2;
    private static final int FAILED = 3;

    private FullScreenContentCallback callback;
    private boolean shown;

    /**
     * Posts onAdLoaded(ad) on the main looper; the stand-in loads never fail.
     */
    protected static <AdT> void deliver(final AdLoadCallback<AdT> loadCallback, final AdT ad) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadCallback.onAdLoaded(ad);
            }
        });
    }

    /**
     * A null callback is allowed; the steps are then silent.
     */
    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /**
     * The first call posts showed, then the reward (when a listener is given), then dismissed.
     * Every later call posts failed-to-show instead.
     */
    protected void present(OnUserEarnedRewardListener rewardListener) {
        if (shown) {
            post(FAILED, null);
            return;
        }
        shown = true;
        post(SHOWED, null);
        if (rewardListener != null) {
            post(REWARD, rewardListener);
        }
        post(DISMISSED, null);
    }

    private void post(final int step, final OnUserEarnedRewardListener rewardListener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (step == REWARD) {
                    rewardListener.onUserEarnedReward(new RewardItem());
                    return;
                }
                FullScreenContentCallback target = callback;
                if (target == null) {
                    return;
                }
                if (step == SHOWED) {
                    target.onAdShowedFullScreenContent();
                } else if (step == DISMISSED) {
                    target.onAdDismissedFullScreenContent();
                } else {
                    target.onAdFailedToShowFullScreenContent(new AdError("The ad was already shown."));
                }
            }
        });
    }
}
