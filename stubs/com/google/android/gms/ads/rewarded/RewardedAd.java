// Stand-in for Google Mobile Ads: no ad fills.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.*;

import com.google.android.gms.ads.*;

public abstract class RewardedAd {
  /**
   * Always fails; the real SDK requests an ad.
   */
  public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
    new Handler(Looper.getMainLooper()).post(() -> callback.onAdFailedToLoad(new LoadAdError()));
  }

  public abstract void show(Activity activity, OnUserEarnedRewardListener listener);
}
