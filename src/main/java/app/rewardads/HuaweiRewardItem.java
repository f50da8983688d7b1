/*
 * Immutable reward value handed to the Google Mobile Ads rewarded callback. It carries the type
 * name and amount taken from an HMS reward.
 */
package app.rewardads;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.rewarded.RewardItem;

/** [RewardItem] for Huawei mediation. */
public final class HuaweiRewardItem implements RewardItem {

  @NonNull public final String type;
  public final int amount;

  public HuaweiRewardItem(@NonNull String type, int amount) {

    this.type = type;
    this.amount = amount;
  }

  @Override
  public int getAmount() {
    return amount;
  }

  @NonNull
  @Override
  public String getType() {
    return type;
  }
}
