/*
 * Alert asking whether to unlock fullscreen. It forwards the positive button to onUnlockClicked
 * and cancel to onCancel.
 */
package com.prilenex.usa.dialogs;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.prilenex.usa.R;

public class FullscreenAdDialog {
  public interface OnEventListener {
    void onUnlockClicked();
    void onCancel();
  }

  private final OnEventListener listener;

  public FullscreenAdDialog(OnEventListener listener) {
    this.listener = listener;
  }

  public void show(Activity activity) {
    // The dialog stays cancelable, so dismissing it with back or an outside tap calls neither
    // listener method.
    new AlertDialog.Builder(activity).setMessage(R.string.fullscreen_ad)
        .setPositiveButton(R.string.unlock, (d, w) -> listener.onUnlockClicked())
        .setNegativeButton(android.R.string.cancel, (d, w) -> listener.onCancel()).show();
  }
}
