package com.prilenex.usa.activities;

import com.prilenex.usa.util.PreferenceUtil;

/** Lists the stations saved on first run; a tap plays one. */
public class TabsActivity extends ChannelsActivity {
  @Override
  void loadChannels() {
    showChannels(PreferenceUtil.getInstance(this).getSavedStations());
  }
}
