// Stand-in for the Google Mobile Ads SDK (not served here): no ad network answers, so every load fails.
package com.google.android.gms.ads;

public class LoadAdError {
  static final LoadAdError NO_FILL = new LoadAdError(3, "No fill.");
  private final int code;
  private final String message;
  public LoadAdError(int code, String message) {
    this.code = code;
    this.message = message;
  }
  @Override
  public String toString() {
    return code + ": " + message;
  }
}
