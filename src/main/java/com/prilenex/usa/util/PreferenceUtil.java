/*
 * Wrapper over the "app_preferences" file for the user id, the first-run and privacy flags, saved
 * stations stored as JSON, and pro state. Each getInstance call builds a new wrapper over the same
 * file, so the object itself keeps no state.
 */
package com.prilenex.usa.util;

import android.content.*;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prilenex.usa.server.models.ChannelsData;

import java.util.*;

public class PreferenceUtil {
  private final SharedPreferences preferences;

  private PreferenceUtil(Context context) {
    preferences = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
  }

  public static PreferenceUtil getInstance(Context context) {
    return new PreferenceUtil(context);
  }

  public String getUserID() {
    if (!preferences.contains("user_id")) {
      // apply updates the in-memory map at once, so the getString below already sees the new id.
      preferences.edit().putString("user_id", UUID.randomUUID().toString()).apply();
    }
    return preferences.getString("user_id", null);
  }

  public boolean channelsScraped() {
    return preferences.getBoolean("channels_scraped", false);
  }

  public void setChannelsScraped(boolean scraped) {
    preferences.edit().putBoolean("channels_scraped", scraped).apply();
  }

  public List<ChannelsData> getSavedStations() {
    // Stations are stored as a Gson JSON array; with nothing saved, the default "[]" yields an
    // empty list.
    return new Gson().fromJson(preferences.getString("saved_stations", "[]"), new TypeToken<List<ChannelsData>>() {}.getType());
  }

  public void setSavedStations(List<ChannelsData> stations) {
    preferences.edit().putString("saved_stations", new Gson().toJson(stations)).apply();
  }

  public boolean privacyPolicyAccepted() {
    return preferences.getBoolean("privacy_policy_accepted", false);
  }

  public void setPrivacyPolicyAccepted(boolean accepted) {
    preferences.edit().putBoolean("privacy_policy_accepted", accepted).apply();
  }

  public void setStreamSuccessfullyPlayed(boolean played) {
    preferences.edit().putBoolean("stream_successfully_played", played).apply();
  }

  public void setIsTemporarilyPro(long untilMillis) {
    preferences.edit().putLong("temporary_pro_until", untilMillis).apply();
  }

  /**
   * The user is pro if they bought it or if the trial end lies in the future. With no trial saved,
   * the default 0 is never later than now.
   */
  public boolean isProVersion() {
    return preferences.getBoolean("pro_bought", false) || preferences.getLong("temporary_pro_until", 0) > System.currentTimeMillis();
  }

  /**
   * Banners show exactly when the user is not pro.
   */
  public boolean canShowBanner() {
    return !isProVersion();
  }
}
