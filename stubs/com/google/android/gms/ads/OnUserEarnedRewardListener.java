// Stand-in for the Google Mobile Ads SDK (not served here): no ad network answers, so every load fails.
package com.google.android.gms.ads;

public interface OnUserEarnedRewardListener {
  void onUserEarnedReward();
}
