// Stand-in for SafeDK's Logger (not served here): it logs.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
  public static void d(String message) {
    Log.d("SafeDK", message);
  }
}
