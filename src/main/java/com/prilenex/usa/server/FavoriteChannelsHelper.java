package com.prilenex.usa.server;

import android.content.*;

import java.util.*;

public class FavoriteChannelsHelper {
  private final SharedPreferences preferences;

  private FavoriteChannelsHelper(Context context) {
    preferences = context.getSharedPreferences("favorites", Context.MODE_PRIVATE);
  }

  public static FavoriteChannelsHelper getInstance(Context context) {
    return new FavoriteChannelsHelper(context);
  }

  public boolean isFavorite(Context context, String id) {
    return preferences.getStringSet("ids", new HashSet<>()).contains(id);
  }

  public void setFavorite(Context context, String id, boolean favorite) {
    Set<String> ids = new HashSet<>(preferences.getStringSet("ids", new HashSet<>()));
    if (favorite) {
      ids.add(id);
    } else {
      ids.remove(id);
    }
    preferences.edit().putStringSet("ids", ids).apply();
  }
}
