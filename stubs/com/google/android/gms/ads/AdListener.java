// Stand-in for Google Mobile Ads (not served here): no ad network answers, so loads fail.
package com.google.android.gms.ads;

public abstract class AdListener {
  public void onAdClicked() {
  }

  public void onAdFailedToLoad(LoadAdError error) {
  }
}
