// Stand-in for Google Mobile Ads (not served here): no ad network answers, so loads fail.
package com.google.android.gms.ads;

public class LoadAdError {
  public final int code;
  public final String message;

  public LoadAdError(int code, String message) {
    this.code = code;
    this.message = message;
  }
}
