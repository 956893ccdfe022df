// Stand-in for the Google Mobile Ads SDK (not served here): no ad network answers, so every load fails.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
  private AdListener listener;
  public AdView(Context context) {
    super(context);
  }
  public void setAdSize(AdSize size) {
    setMinimumHeight(size.height);
  }
  public void setAdUnitId(String id) {
  }
  public void setAdListener(AdListener listener) {
    this.listener = listener;
  }
  public void loadAd(AdRequest request) {
    new Handler(Looper.getMainLooper()).post(() -> {
      if (listener != null) listener.onAdFailedToLoad(LoadAdError.NO_FILL);
    });
  }
  public void destroy() {
    listener = null;
  }
}
