/*
 * Lazily created singleton over Firebase Remote Config. It sets in-app defaults, then fetches and
 * activates, and signals completion through configLoaded. The three getters read the activated
 * values, or the defaults.
 */
package com.prilenex.usa.util;

import androidx.lifecycle.*;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Map;

public class FirebaseRemoteConfigUtil {
  private static FirebaseRemoteConfigUtil instance;
  private final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
  private final MutableLiveData<Boolean> configLoaded = new MutableLiveData<>();

  private FirebaseRemoteConfigUtil() {
    remoteConfig.setDefaultsAsync(Map.of("app_start_ad_on", true, "subscribe_for_p_category", true, "banner_in_player_on", true))
        .continueWithTask(task -> remoteConfig.fetchAndActivate())
        .addOnCompleteListener(task -> configLoaded.postValue(true));
  }

  /**
   * synchronized keeps two threads from building two instances.
   */
  public static synchronized FirebaseRemoteConfigUtil getInstance() {
    if (instance == null) {
      instance = new FirebaseRemoteConfigUtil();
    }
    return instance;
  }

  public LiveData<Boolean> configLoaded() {
    return configLoaded;
  }

  public boolean appStartAdOn() {
    return remoteConfig.getBoolean("app_start_ad_on");
  }

  public boolean subscribeForPCategory() {
    return remoteConfig.getBoolean("subscribe_for_p_category");
  }

  public boolean bannerInPlayerOn() {
    return remoteConfig.getBoolean("banner_in_player_on");
  }
}
