/*
 * FrameLayout that hosts one AdMob banner and follows a lifecycle. onStart creates the AdView
 * once, a resume event loads a fresh ad, a destroy event releases it, and a failed load hides the
 * whole container.
 */
package com.prilenex.usa.ads.banner;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.*;

import com.google.android.gms.ads.*;

public class MultiBanner extends FrameLayout implements LifecycleEventObserver {
  private AdView adView;

  public MultiBanner(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void onStart(Activity activity) {
    // The null check keeps repeated onStart calls from adding a second AdView.
    if (adView == null) {
      adView = new AdView(activity);
      adView.setAdSize(AdSize.BANNER);
      adView.setAdUnitId(BannerSwitcher.getInstance().getAdUnitId());
      adView.setAdListener(new AdListener() {
        @Override
        public void onAdFailedToLoad(LoadAdError error) {
          // Hiding the whole layout, padding and background included, leaves no empty strip when
          // no ad is served.
          setVisibility(GONE);
        }
      });
      addView(adView);
    }
  }

  public void setCustomPadding(int horizontal, int vertical) {
    setPadding(horizontal, vertical, horizontal, vertical);
  }

  public void setBackgroundColor(Context context, int colorRes) {
    setBackgroundColor(ContextCompat.getColor(context, colorRes));
  }

  @Override
  public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
    // Relies on onStart having created adView before the first lifecycle event arrives.
    if (event == Lifecycle.Event.ON_RESUME) {
      adView.loadAd(new AdRequest.Builder().build());
    } else if (event == Lifecycle.Event.ON_DESTROY) {
      adView.destroy();
    }
  }
}
