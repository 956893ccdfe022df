// Stand-in for the Google Mobile Ads SDK (not served here): no ad network answers, so every load fails.
package com.google.android.gms.ads;

public abstract class AdListener {
  public void onAdClicked() {
  }
  public void onAdFailedToLoad(LoadAdError error) {
  }
}
