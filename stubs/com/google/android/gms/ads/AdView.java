// Stand-in for Google Mobile Ads: no ad fills.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.*;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
  private AdListener listener;

  public AdView(Context context) {
    super(context);
  }

  public void setAdSize(AdSize size) {
  }

  public void setAdUnitId(String id) {
  }

  public void setAdListener(AdListener listener) {
    this.listener = listener;
  }

  /**
   * Always reports failure, unlike the SDK, which requests an ad.
   */
  public void loadAd(AdRequest request) {
    new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailedToLoad(new LoadAdError()));
  }

  public void destroy() {
  }
}
