/*
 * Singleton that loads a rewarded ad on each request and shows it as soon as it loads. The caller
 * hears back only through onAdDismissed.
 */
package com.prilenex.usa.ads;

import android.app.Activity;

import com.google.android.gms.ads.*;
import com.google.android.gms.ads.rewarded.*;

public class RewardedAdLoader {
  private static final RewardedAdLoader instance = new RewardedAdLoader();

  public interface OnEventListener {
    void onAdDismissed(boolean rewarded);
  }

  public static RewardedAdLoader getInstance() {
    return instance;
  }

  public void showRewardedAd(Activity activity, OnEventListener listener) {
    RewardedAd.load(activity, "ca-app-pub-3940256099942544/5224354917", new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
      @Override
      public void onAdLoaded(RewardedAd ad) {
        ad.show(activity, listener::onAdDismissed);
      }

      @Override
      public void onAdFailedToLoad(LoadAdError error) {
        // A load failure is reported as a dismissal without a reward, so callers need no separate
        // error path.
        listener.onAdDismissed(false);
      }
    });
  }
}
