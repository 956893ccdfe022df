/*
 * Shows a plain list of channels built in code and opens the player for a tapped row. Channels
 * come from the groups extra when it is present, otherwise from a server fetch. TabsActivity
 * overrides loadChannels to supply another source and reuses showChannels.
 */
package com.prilenex.usa.activities;

import android.os.Bundle;
import android.widget.*;

import androidx.appcompat.app.AppCompatActivity;

import com.prilenex.usa.livedata.StateData;
import com.prilenex.usa.server.WorldTVApiClient;
import com.prilenex.usa.server.models.*;

import java.util.List;

public class ChannelsActivity extends AppCompatActivity {
  public static final String INTENT_KEY_GROUPS = "groups";
  ListView listView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    listView = new ListView(this);
    setContentView(listView);
    loadChannels();
  }

  void loadChannels() {
    // An extra passed by goToPlaylistsActivity avoids a second network request.
    PlaylistGroupDataResponse groups = (PlaylistGroupDataResponse) getIntent().getSerializableExtra(INTENT_KEY_GROUPS);
    if (groups != null) {
      showChannels(groups.getChannels());
      return;
    }
    WorldTVApiClient.getPlaylistGroups(this).observe(this, state -> {
      // An ERROR state is ignored, which leaves the list empty.
      if (state.getStatus() == StateData.DataStatus.SUCCESS) {
        showChannels(state.data.getChannels());
      }
    });
  }

  void showChannels(List<ChannelsData> channels) {
    // Row text is each ChannelsData's toString, which returns its name.
    listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, channels));
    listView.setOnItemClickListener((parent, view, position, id) ->
        ActivityUtils.INSTANCE.startExoPlayerActivity(this, channels.get(position), false));
  }
}
