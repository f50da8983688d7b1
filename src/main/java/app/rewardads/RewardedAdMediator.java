/*
 * Bridges an HMS rewarded ad into Google Mobile Ads mediation. loadAd creates the HMS RewardAd for
 * the chosen unit, applies consent settings and starts loading. The load listener reports failure
 * or success to the mediation load callback, and on success the returned rewarded-ad callback is
 * stored. showAd then displays the loaded ad and forwards open, close, show-failure and reward
 * events to that stored callback, so it depends on an earlier successful load.
 */
package app.rewardads;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.HwAds;
import com.huawei.hms.ads.RequestOptions;
import com.huawei.hms.ads.reward.Reward;
import com.huawei.hms.ads.reward.RewardAd;
import com.huawei.hms.ads.reward.RewardAdLoadListener;
import com.huawei.hms.ads.reward.RewardAdStatusListener;

/** Mediation implementation for a [RewardedAd] for Huawei mediation. */
public final class RewardedAdMediator
    extends RewardAdListenerBase
    implements MediationRewardedAd {

  @NonNull
  public final MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>
      loadCallback;
  @Nullable
  public final MediationRewardedAdConfiguration adConfiguration;
  /**
   * Null until a load succeeds; every show event is forwarded through it.
   */
  public MediationRewardedAdCallback adCallback;
  public RewardAd rewardAd;
  /**
   * Used unless loadAd receives a non-null unit id; a given id replaces this one for later loads
   * too.
   */
  public String adUnitId = "testx9dtjwj8hp"; // default test id
  public final String logTag = RewardedAdMediator.class.getSimpleName();

  public RewardedAdMediator(
      @NonNull MediationRewardedAdConfiguration adConfiguration,
      @NonNull MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> mediationAdLoadCallBack) {

    this.adConfiguration = adConfiguration;
    this.loadCallback = mediationAdLoadCallBack;
  }

  public final void loadAd(@Nullable String unitIds) {

      if(unitIds != null) {
          this.adUnitId = unitIds;
      }
    // Without a configuration or a load callback, no ad is created and no callback fires.
    if (this.adConfiguration != null && this.loadCallback != null) {
      this.rewardAd = new RewardAd(this.adConfiguration.getContext(), this.adUnitId);
      // The load result goes to this anonymous listener, not to the listener methods this class
      // inherits.
      RewardAdLoadListener adListener = new RewardAdLoadListener() {

        @Override
          public void onRewardAdFailedToLoad(int errorCode) {
            super.onRewardAdFailedToLoad(errorCode);
            // The HMS error code is passed through unchanged as the mediation error code.
            loadCallback.onFailure(new AdError(errorCode, "Rewarded Ads", "onFailure"));
          }

        @Override
          public void onRewardedLoaded() {
            super.onRewardedLoaded();

            adCallback = loadCallback.onSuccess(RewardedAdMediator.this);
          }

      };
      AdParam.Builder builder = new AdParam.Builder();
      try {
          // Consent status maps to the nonPersonalizedAd flag: NON_PERSONALIZED gives 1,
          // PERSONALIZED gives 0, and any other status leaves the flag unset. Failures are
          // ignored.
          ConsentInformation pubVendorIdInfo = ConsentInformation.getInstance(adConfiguration.getContext());
          ConsentStatus consentStatus = pubVendorIdInfo.getConsentStatus();
          if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
              builder.setNonPersonalizedAd(1);
          } else if (consentStatus == ConsentStatus.PERSONALIZED) {
              builder.setNonPersonalizedAd(0);
          }
      } catch (Exception e){
      }
      try {
          // A non-empty IABTCF_TCString from the default shared preferences is copied into the
          // global HMS request options, so it applies to later requests as well.
          String consent = PreferenceManager.getDefaultSharedPreferences(adConfiguration.getContext()).getString("IABTCF_TCString", "");
          if (consent != null && !consent.equals("")) {
              RequestOptions requestOptions = HwAds.getRequestOptions();
              HwAds.setRequestOptions(requestOptions.toBuilder().setConsent(consent).build());
          }
      } catch (Exception e){
      }

      RewardAd rewardAd = this.rewardAd;
      rewardAd.loadAd(builder.build(), adListener);
    }
  }

  @Override
  public void showAd(@NonNull Context context) {
      RewardAd rewardAd = this.rewardAd;
      // rewardAd is dereferenced directly, so loadAd must have created it first. If the ad has not
      // finished loading, nothing is shown and no failure is reported.
      if (rewardAd.isLoaded()) {
          RewardAd rewardAd2 = this.rewardAd;
      // The context is cast to Activity, so a non-activity context throws ClassCastException.
      rewardAd2.show((Activity) context, new RewardAdStatusListener() {
              @Override public void onRewardAdClosed() {
                  adCallback.onAdClosed();
              }
              @Override public void onRewardAdFailedToShow(int i) {
                  adCallback.onAdFailedToShow(new AdError(i, "Rewarded Ads", "Failed to show"));
              }
              @Override public void onRewardAdOpened() {
                  adCallback.onAdOpened();
              }
              @Override public void onRewarded(@NonNull Reward reward) {
                  MediationRewardedAdCallback adCallback = RewardedAdMediator.this
                          .adCallback;
                  String name = reward.getName();
                  int amount = reward.getAmount();
                  // The HMS reward name becomes the reward type: a reward named coins with amount
                  // 10 yields type coins and amount 10.
                  adCallback.onUserEarnedReward(new HuaweiRewardItem(name, amount));
              }
          });
      }
  }
}
