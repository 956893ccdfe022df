/*
 * Reads and writes favorite flags in the "favorites" preferences file. Each getInstance builds a
 * new helper over that same file, so flags set through one helper are seen by all, and an unknown
 * id reads as false.
 */
package com.prilenex.usa.server;

import android.content.*;

/** Favorite channel ids, each a key of its own. */
public class FavoriteChannelsHelper {
  private final SharedPreferences preferences;

  private FavoriteChannelsHelper(Context context) {
    preferences = context.getSharedPreferences("favorites", Context.MODE_PRIVATE);
  }

  public static FavoriteChannelsHelper getInstance(Context context) {
    return new FavoriteChannelsHelper(context);
  }

  public boolean isFavorite(Context context, String id) {
    return preferences.getBoolean(id, false);
  }

  public void setFavorite(Context context, String id, boolean favorite) {
    preferences.edit().putBoolean(id, favorite).apply();
  }
}
