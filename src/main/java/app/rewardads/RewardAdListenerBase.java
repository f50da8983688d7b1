/*
 * Reward ad load listener whose two overrides only delegate to the superclass, so subclasses
 * inherit the base load behaviour unchanged.
 */
package app.rewardads;

import com.huawei.hms.ads.reward.RewardAdLoadListener;

public class RewardAdListenerBase extends RewardAdLoadListener {

    public final String tag = RewardAdListenerBase.class.getSimpleName();

    @Override
    public void onRewardAdFailedToLoad(int i) {
        super.onRewardAdFailedToLoad(i);
    }

    @Override
    public void onRewardedLoaded() {
        super.onRewardedLoaded();
    }

}
