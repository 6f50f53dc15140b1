// Stand-in for the ads SDK's RewardItem: always the amount the ad units are set up with.
package com.google.android.gms.ads.rewarded;

public class RewardItem {
    /** The reward every stand-in ad unit grants. */
    public static final int REWARD_AMOUNT = 5;

    public int getAmount() {
        return REWARD_AMOUNT;
    }
}
