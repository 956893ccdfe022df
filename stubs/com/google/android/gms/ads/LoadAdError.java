// Stand-in for Google Mobile Ads: no ad fills.
package com.google.android.gms.ads;

public class LoadAdError {
}
