// Stand-in for SafeDK's Logger (not served here): it logs.
package com.safedk.android.utils;

public class Logger {
  public static void d(String message) {
    android.util.Log.d("SafeDK", message);
  }
}
