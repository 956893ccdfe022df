// Stand-in for the Google Mobile Ads SDK (not served here): no ad network answers, so every load fails.
package com.google.android.gms.ads;

public class AdSize {
  public static final AdSize BANNER = new AdSize(50);
  final int height;
  AdSize(int height) {
    this.height = height;
  }
}
