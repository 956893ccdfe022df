/*
 * Opens the system cast settings screen and then runs the callback, whether or not that screen
 * could be started; a failure only shows a debug toast.
 */
package com.prilenex.usa.ads;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.prilenex.usa.util.Util;

public class ScreenMirroringAd {
  public static void startScreenMirroring(Activity activity, Runnable callback) {
    try {
      activity.startActivity(new Intent(Settings.ACTION_CAST_SETTINGS));
    } catch (Exception e) {
      Util.debugToast(activity, e.toString());
    }
    callback.run();
  }
}
