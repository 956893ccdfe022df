/*
 * Static settings for the build target: the expected AdMob app id and package name, the banner
 * unit id, the primary color, and a mutable country code. A null country code marks the World TV
 * variant.
 */
package com.prilenex.usa.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.prilenex.usa.R;

public class AppTargetUtil {
  public static final String ADMOB_APP_ID = "ca-app-pub-3940256099942544~3347511713";
  public static String countryCode = "US"; // none on the World TV target

  public static boolean admobMetadataOk(Context context) {
    // Any failure, including absent meta-data, returns false.
    try {
      return ADMOB_APP_ID.equals(context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
          .metaData.getString("com.google.android.gms.ads.APPLICATION_ID"));
    } catch (Exception e) {
      return false;
    }
  }

  public static boolean packageIdOk(Context context) {
    return "com.prilenex.usa".equals(context.getPackageName());
  }

  public static String getCountryCode() {
    return countryCode;
  }

  /**
   * Tests set countryCode to null to take this path and reset it to "US" afterwards.
   */
  public static boolean isWorldTvVariant() {
    return countryCode == null;
  }

  public static int getPrimaryResColor() {
    return R.color.primary;
  }

  public static String getAdmobBannerId() {
    return "ca-app-pub-3940256099942544/6300978111";
  }
}
