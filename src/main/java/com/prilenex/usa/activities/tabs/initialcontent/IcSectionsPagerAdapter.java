package com.prilenex.usa.activities.tabs.initialcontent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.prilenex.usa.R;
import com.prilenex.usa.activities.ActivityUtils;
import com.prilenex.usa.activities.ExoPlayerActivity;
import com.prilenex.usa.server.models.AppConfigData;
import com.prilenex.usa.server.models.ChannelsData;
import com.prilenex.usa.tracking.FirebaseEvents;
import com.prilenex.usa.tracking.TrackEvent;
import com.prilenex.usa.util.PreferenceUtil;
import com.prilenex.usa.util.Util;

import java.util.ArrayList;
import java.util.List;

/** The first-run pages: the config's stations for the country_code extra, and a stream URL to add. */
public class IcSectionsPagerAdapter extends FragmentPagerAdapter {
  private static final String ARG_CONFIG = "config";
  private final Context context;
  private final AppConfigData appConfigData;
  public IcSectionsPagerAdapter(Context context, FragmentManager fm, AppConfigData appConfigData) {
    super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    this.context = context;
    this.appConfigData = appConfigData;
  }
  @NonNull
  @Override
  public Fragment getItem(int position) {
    if (position == 1) {
      return new AddStreamUrlFragment();
    }
    Fragment fragment = new StationsFragment();
    Bundle args = new Bundle();
    args.putSerializable(ARG_CONFIG, appConfigData);
    fragment.setArguments(args);
    return fragment;
  }
  @Override
  public int getCount() {
    return 2;
  }
  @Override
  public CharSequence getPageTitle(int position) {
    return context.getString(position == 0 ? R.string.stations : R.string.add_stream_url);
  }
  static LinearLayout column(Context context, View... views) {
    LinearLayout layout = new LinearLayout(context);
    layout.setOrientation(LinearLayout.VERTICAL);
    for (View view : views) {
      layout.addView(view);
    }
    return layout;
  }
  public static class StationsFragment extends Fragment {
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      FragmentActivity activity = requireActivity();
      AppConfigData config = (AppConfigData) requireArguments().getSerializable(ARG_CONFIG);
      String countryCode = activity.getIntent().getStringExtra("country_code");
      List<ChannelsData> stations = new ArrayList<>();
      for (ChannelsData channel : config.getChannels()) {
        if (channel.getCountry() != null && channel.getCountry().equalsIgnoreCase(countryCode)) {
          stations.add(channel);
        }
      }
      if (stations.isEmpty()) {
        TextView empty = new TextView(activity);
        empty.setText(R.string.no_stations);
        return column(activity, empty);
      }
      Button save = new Button(activity);
      save.setText(R.string.save);
      save.setOnClickListener(v -> {
        PreferenceUtil preferences = PreferenceUtil.getInstance(activity);
        preferences.setSavedStations(stations);
        preferences.setChannelsScraped(true);
        Util.restartMainActivity(activity);
      });
      ListView list = new ListView(activity);
      list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, stations));
      list.setOnItemClickListener((parent, view, position, id) ->
          ActivityUtils.INSTANCE.startExoPlayerActivity(activity, stations.get(position), false));
      return column(activity, save, list);
    }
  }
  public static class AddStreamUrlFragment extends Fragment {
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      FragmentActivity activity = requireActivity();
      EditText url = new EditText(activity);
      url.setHint(R.string.enter_url);
      Button play = new Button(activity);
      play.setText(R.string.play);
      play.setOnClickListener(v -> {
        FirebaseEvents.INSTANCE.trackEvent(activity, TrackEvent.AddStreamUrlClicked);
        String streamUrl = url.getText().toString().trim();
        if (streamUrl.isEmpty()) {
          Toast.makeText(activity, R.string.enter_url, Toast.LENGTH_SHORT).show();
        } else {
          startActivity(new Intent(activity, ExoPlayerActivity.class).putExtra(ExoPlayerActivity.ARG_STREAM_URL, streamUrl));
        }
      });
      return column(activity, url, play);
    }
  }
}
