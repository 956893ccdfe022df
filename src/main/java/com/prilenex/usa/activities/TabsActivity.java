/*
 * ChannelsActivity that lists the stations saved in preferences instead of loading from the intent
 * or the server.
 */
package com.prilenex.usa.activities;

import com.prilenex.usa.util.PreferenceUtil;

public class TabsActivity extends ChannelsActivity {
  @Override
  void loadChannels() {
    showChannels(PreferenceUtil.getInstance(this).getSavedStations());
  }
}
