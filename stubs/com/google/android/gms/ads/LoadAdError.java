// Stand-in for Google Mobile Ads (not served): no ad fills.
package com.google.android.gms.ads;

public class LoadAdError {
}
