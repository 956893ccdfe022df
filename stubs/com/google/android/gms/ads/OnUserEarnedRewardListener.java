// Stand-in for Google Mobile Ads (not served here): no ad network answers, so loads fail.
package com.google.android.gms.ads;

public interface OnUserEarnedRewardListener {
  void onUserEarnedReward();
}
