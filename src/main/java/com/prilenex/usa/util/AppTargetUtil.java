package com.prilenex.usa.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.prilenex.usa.R;

/** This target's values in one place. The World TV target has no country code. */
public class AppTargetUtil {
  public static final String PACKAGE_ID = "com.prilenex.usa";
  public static final String ADMOB_APP_ID = "ca-app-pub-3940256099942544~3347511713";
  public static final String ADMOB_BANNER_ID = "ca-app-pub-3940256099942544/6300978111";
  public static String countryCode = "US";
  public static boolean admobMetadataOk(Context context) {
    try {
      Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
      return metaData != null && ADMOB_APP_ID.equals(metaData.getString("com.google.android.gms.ads.APPLICATION_ID"));
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }
  public static boolean packageIdOk(Context context) {
    return PACKAGE_ID.equals(context.getPackageName());
  }
  public static String getCountryCode() {
    return countryCode;
  }
  public static boolean isWorldTvVariant() {
    return countryCode == null;
  }
  public static int getPrimaryResColor() {
    return R.color.primary;
  }
  public static String getAdmobBannerId() {
    return ADMOB_BANNER_ID;
  }
}
