package com.prilenex.usa.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prilenex.usa.server.models.ChannelsData;

import java.util.List;
import java.util.UUID;

public class PreferenceUtil {
  private static final String USER_ID = "user_id";
  private static final String CHANNELS_SCRAPED = "channels_scraped";
  private static final String SAVED_STATIONS = "saved_stations";
  private static final String PRIVACY_ACCEPTED = "privacy_policy_accepted";
  private static final String STREAM_PLAYED = "stream_successfully_played";
  private static final String PRO_BOUGHT = "pro_bought";
  private static final String TEMPORARY_PRO_UNTIL = "temporary_pro_until";
  private final SharedPreferences preferences;
  private PreferenceUtil(Context context) {
    preferences = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
  }
  public static PreferenceUtil getInstance(Context context) {
    return new PreferenceUtil(context);
  }
  public String getUserID() {
    String id = preferences.getString(USER_ID, null);
    if (id == null) {
      id = UUID.randomUUID().toString();
      preferences.edit().putString(USER_ID, id).apply();
    }
    return id;
  }
  public boolean channelsScraped() {
    return preferences.getBoolean(CHANNELS_SCRAPED, false);
  }
  public void setChannelsScraped(boolean scraped) {
    preferences.edit().putBoolean(CHANNELS_SCRAPED, scraped).apply();
  }
  public List<ChannelsData> getSavedStations() {
    return new Gson().fromJson(preferences.getString(SAVED_STATIONS, "[]"), new TypeToken<List<ChannelsData>>() {}.getType());
  }
  public void setSavedStations(List<ChannelsData> stations) {
    preferences.edit().putString(SAVED_STATIONS, new Gson().toJson(stations)).apply();
  }
  public boolean privacyPolicyAccepted() {
    return preferences.getBoolean(PRIVACY_ACCEPTED, false);
  }
  public void setPrivacyPolicyAccepted(boolean accepted) {
    preferences.edit().putBoolean(PRIVACY_ACCEPTED, accepted).apply();
  }
  public void setStreamSuccessfullyPlayed(boolean played) {
    preferences.edit().putBoolean(STREAM_PLAYED, played).apply();
  }
  public void setIsTemporarilyPro(long untilMillis) {
    preferences.edit().putLong(TEMPORARY_PRO_UNTIL, untilMillis).apply();
  }
  public boolean isProVersion() {
    return preferences.getBoolean(PRO_BOUGHT, false) || preferences.getLong(TEMPORARY_PRO_UNTIL, 0) > System.currentTimeMillis();
  }
  public boolean canShowBanner() {
    return !isProVersion();
  }
}
