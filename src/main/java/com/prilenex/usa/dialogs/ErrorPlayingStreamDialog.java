/*
 * Alert that tells the user a stream failed and offers only a go-back button, forwarding that
 * click to the listener given to create.
 */
package com.prilenex.usa.dialogs;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.prilenex.usa.R;

public class ErrorPlayingStreamDialog {
  public interface OnEventListener {
    void onGoBackClicked();
  }

  private final OnEventListener listener;

  private ErrorPlayingStreamDialog(OnEventListener listener) {
    this.listener = listener;
  }

  public static ErrorPlayingStreamDialog create(OnEventListener listener) {
    return new ErrorPlayingStreamDialog(listener);
  }

  public void show(Activity activity) {
    // Not cancelable, so the listener's callback is the only way out of the dialog.
    new AlertDialog.Builder(activity).setMessage(R.string.error_playing).setCancelable(false)
        .setPositiveButton(R.string.go_back, (d, w) -> listener.onGoBackClicked()).show();
  }
}
