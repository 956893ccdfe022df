/*
 * Shows a view and hides it after a delay. Each call cancels the pending hide first, so only the
 * newest delay counts.
 */
package com.prilenex.usa.views;

import android.os.Handler;
import android.view.View;

public class HideViewTimeout {
  private final View view;
  private final Handler handler;
  private final Runnable hide;

  public HideViewTimeout(View view, Handler handler) {
    this.view = view;
    this.handler = handler;
    hide = () -> view.setVisibility(View.GONE);
  }

  public void hideDelayed(long delayMs) {
    handler.removeCallbacks(hide);
    view.setVisibility(View.VISIBLE);
    // Example: calls at 0 ms and at 2000 ms with a 2500 ms delay hide the view at 4500 ms.
    handler.postDelayed(hide, delayMs);
  }
}
