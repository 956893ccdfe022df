package com.prilenex.usa.ads;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

public class ScreenMirroringAd {
  /** Opens the system cast settings, then runs the callback. */
  public static void startScreenMirroring(Activity activity, Runnable callback) {
    try {
      activity.startActivity(new Intent(Settings.ACTION_CAST_SETTINGS));
    } catch (ActivityNotFoundException e) {
      Log.e("ScreenMirroringAd", "startScreenMirroring: ", e);
    }
    callback.run();
  }
}
