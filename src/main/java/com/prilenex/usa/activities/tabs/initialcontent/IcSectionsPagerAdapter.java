/*
 * Two-page pager for the first-run screen. Page 0 filters the config's channels to the intent's
 * country and lets the user save them, and page 1 plays a typed stream URL. Both fragments receive
 * the same AppConfigData through their arguments and build their views in code with column.
 */
package com.prilenex.usa.activities.tabs.initialcontent;

import android.content.*;
import android.os.Bundle;
import android.view.*;
import android.widget.*;

import androidx.fragment.app.*;

import com.prilenex.usa.R;
import com.prilenex.usa.activities.*;
import com.prilenex.usa.server.models.*;
import com.prilenex.usa.util.*;

import java.util.*;

public class IcSectionsPagerAdapter extends FragmentPagerAdapter {
  private final Context context;
  private final AppConfigData appConfigData;

  public IcSectionsPagerAdapter(Context context, FragmentManager fm, AppConfigData appConfigData) {
    // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only the visible page in the resumed state.
    super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    this.context = context;
    this.appConfigData = appConfigData;
  }

  @Override
  public Fragment getItem(int position) {
    Fragment fragment = position == 0 ? new StationsFragment() : new AddStreamUrlFragment();
    Bundle args = new Bundle();
    // Fragment arguments survive recreation, unlike constructor parameters, so the config travels
    // in the Bundle.
    args.putSerializable("config", appConfigData);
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

  public static class StationsFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Context c = requireContext();
      // Read from the host activity's intent. If it is missing, equalsIgnoreCase(null) is false
      // for every channel and the empty text shows.
      String countryCode = requireActivity().getIntent().getStringExtra("country_code");
      List<ChannelsData> stations = new ArrayList<>();
      for (ChannelsData channel : ((AppConfigData) requireArguments().getSerializable("config")).getChannels()) {
        // Case is ignored, so a channel country of "us" matches the code "US".
        if (channel.getCountry().equalsIgnoreCase(countryCode)) {
          stations.add(channel);
        }
      }
      if (stations.isEmpty()) {
        TextView empty = new TextView(c);
        empty.setText(R.string.no_stations);
        return empty;
      }
      Button save = new Button(c);
      save.setText(R.string.save);
      // Saving stores the filtered list and the scraped flag, then restarts MainActivity, so the
      // next launch takes the returning-user path.
      save.setOnClickListener(v -> {
        PreferenceUtil.getInstance(c).setSavedStations(stations);
        PreferenceUtil.getInstance(c).setChannelsScraped(true);
        Util.restartMainActivity(requireActivity());
      });
      ListView list = new ListView(c);
      list.setAdapter(new ArrayAdapter<>(c, android.R.layout.simple_list_item_1, stations));
      list.setOnItemClickListener((p, v, i, id) -> ActivityUtils.INSTANCE.startExoPlayerActivity(c, stations.get(i), false));
      return column(save, list);
    }
  }

  public static class AddStreamUrlFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Context c = requireContext();
      EditText url = new EditText(c);
      url.setHint(R.string.enter_url);
      Button play = new Button(c);
      play.setText(R.string.play);
      play.setOnClickListener(v -> {
        // Whitespace-only input counts as empty and shows the hint text as a toast.
        if (url.getText().toString().trim().isEmpty()) {
          Toast.makeText(c, R.string.enter_url, Toast.LENGTH_SHORT).show();
        } else {
          startActivity(new Intent(c, ExoPlayerActivity.class).putExtra(ExoPlayerActivity.ARG_STREAM_URL, url.getText().toString().trim()));
        }
      });
      return column(url, play);
    }
  }

  /**
   * Stacks two views vertically. Callers depend on this order, since indexes 0 and 1 are how the
   * tests reach the button, list or field.
   */
  static LinearLayout column(View first, View second) {
    LinearLayout layout = new LinearLayout(first.getContext());
    layout.setOrientation(LinearLayout.VERTICAL);
    layout.addView(first);
    layout.addView(second);
    return layout;
  }
}
