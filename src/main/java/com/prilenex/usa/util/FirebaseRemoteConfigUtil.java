package com.prilenex.usa.util;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfigUtil {
  private static final String APP_START_AD_ON = "app_start_ad_on";
  private static final String SUBSCRIBE_FOR_P_CATEGORY = "subscribe_for_p_category";
  private static final String BANNER_IN_PLAYER_ON = "banner_in_player_on";
  private static FirebaseRemoteConfigUtil instance;
  private final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
  private final MutableLiveData<Boolean> configLoaded = new MutableLiveData<>();
  private FirebaseRemoteConfigUtil() {
    Map<String, Object> defaults = new HashMap<>();
    defaults.put(APP_START_AD_ON, true);
    defaults.put(SUBSCRIBE_FOR_P_CATEGORY, true);
    defaults.put(BANNER_IN_PLAYER_ON, true);
    // Loaded means the fetch has ended, failed or not: the defaults then stand.
    remoteConfig.setDefaultsAsync(defaults).continueWithTask(task -> remoteConfig.fetchAndActivate())
        .addOnCompleteListener(task -> configLoaded.postValue(true));
  }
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
    return remoteConfig.getBoolean(APP_START_AD_ON);
  }
  public boolean subscribeForPCategory() {
    return remoteConfig.getBoolean(SUBSCRIBE_FOR_P_CATEGORY);
  }
  public boolean bannerInPlayerOn() {
    return remoteConfig.getBoolean(BANNER_IN_PLAYER_ON);
  }
}
