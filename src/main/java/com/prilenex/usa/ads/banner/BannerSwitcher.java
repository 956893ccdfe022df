/*
 * Singleton that holds the banner ad unit id. initConfig must run before MultiBanner reads the id;
 * until then getAdUnitId returns null.
 */
package com.prilenex.usa.ads.banner;

import android.content.Context;

import com.prilenex.usa.util.*;

public class BannerSwitcher {
  private static final BannerSwitcher instance = new BannerSwitcher();
  private String adUnitId;

  public static BannerSwitcher getInstance() {
    return instance;
  }

  public void initConfig(Context context, FirebaseRemoteConfigUtil remoteConfig) {
    adUnitId = AppTargetUtil.getAdmobBannerId();
  }

  public String getAdUnitId() {
    return adUnitId;
  }
}
