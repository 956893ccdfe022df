// Stand-in for Google Mobile Ads: no ad fills.
package com.google.android.gms.ads;

/** Hears the end of a shown ad: whether the user earned the reward. */
public interface OnUserEarnedRewardListener {
  void onAdDismissed(boolean rewarded);
}
