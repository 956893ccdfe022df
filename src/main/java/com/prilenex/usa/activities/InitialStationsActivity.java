/*
 * Shows the first-run station picker: a tabbed ViewPager whose pages come from an AppConfigData
 * passed in the intent, or a built-in placeholder when none is passed. It also adds an AdMob
 * banner when banners are allowed, handles the main and load menus through shared utilities, and
 * asks for privacy policy acceptance on each resume until it is given.
 */
package com.prilenex.usa.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.tabs.TabLayout;
import com.prilenex.usa.R;
import com.prilenex.usa.activities.tabs.initialcontent.IcSectionsPagerAdapter;
import com.prilenex.usa.server.models.AppConfigData;
import com.prilenex.usa.util.AppTargetUtil;
import com.prilenex.usa.util.PreferenceUtil;
import com.prilenex.usa.util.Util;

public class InitialStationsActivity extends AppCompatActivity {

    public static final String INTENT_KEY_ADD_CHANNELS_DATA = "add_channels_data";
    private static final String TAG = "AddChannelsALogs";
    IcSectionsPagerAdapter sectionsPagerAdapter;
    ViewPager viewPager;
    AdView adView;
    AppConfigData appConfigData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_initial_stations);

        LinearLayout bannerContainerLayout = findViewById(R.id.banner_container);
        // The intent value may be missing, in which case the placeholder config keeps the adapter
        // supplied with data.
        appConfigData = (AppConfigData) getIntent().getSerializableExtra(INTENT_KEY_ADD_CHANNELS_DATA);
        Log.d(TAG, "onCreate: appConfigData: " + appConfigData);
        if (appConfigData == null) {
            appConfigData = AppConfigData.getAddChannelsDataPlaceholder();
        }

        if (getSupportActionBar() != null) {
            // The action bar and tabs take the primary color chosen for the app variant.
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(AppTargetUtil.getPrimaryResColor())));
        }

        // Create an adapter that knows which fragment should be shown on each page
        sectionsPagerAdapter = new IcSectionsPagerAdapter(this, getSupportFragmentManager(), appConfigData);

        // Set up the ViewPager with the sections adapter.
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(sectionsPagerAdapter);
        TabLayout tabs = findViewById(R.id.tabs);
        // Binding the TabLayout to the ViewPager makes the tab titles come from the adapter and
        // keeps selection in step with swiping.
        tabs.setupWithViewPager(viewPager);

        tabs.setBackgroundColor(ContextCompat.getColor(this, AppTargetUtil.getPrimaryResColor()));
        // With banners allowed, the ad view and a 5 dp spacer are added to the container;
        // otherwise the whole container is hidden.
        if (PreferenceUtil.getInstance(this).canShowBanner()) {
            adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(AppTargetUtil.getAdmobBannerId());
            bannerContainerLayout.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            // A click or a load failure hides the banner container and shows the system toolbar
            // again.
            adView.setAdListener(new AdListener(){
                @Override
                public void onAdClicked() {
                    bannerContainerLayout.setVisibility(View.GONE);
                    Util.showSystemToolbar(InitialStationsActivity.this);
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    bannerContainerLayout.setVisibility(View.GONE);
                    Util.showSystemToolbar(InitialStationsActivity.this);
                }
            });
            adView.loadAd(adRequest);
            View view = new View(this);
            // The spacer is zero wide and 5 dp tall, converted to pixels, so it only adds vertical
            // space below the ad.
            view.setLayoutParams(new LinearLayout.LayoutParams(0, (int) Util.convertDpToPixel(this, 5)));
            bannerContainerLayout.addView(view);
        } else {
            bannerContainerLayout.setVisibility(View.GONE);
        }

        // Also repeated in onResume so the fullscreen state is applied again after returning to
        // this screen.
        Util.checkFullscreen(this, this);
    }

    @Override
    protected void onNewIntent(@NonNull Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent: " + intent.getAction());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        getMenuInflater().inflate(R.menu.menu_load, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the picker; any other item goes to Util.handleMenuClick and then to the
        // default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            default:
                Util.handleMenuClick(this, item.getItemId());
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Util.checkFullscreen(this, this);
        // Checked on every resume, so the dialog keeps coming back until acceptance is stored; any
        // error while showing it is only logged.
        if (!PreferenceUtil.getInstance(this).privacyPolicyAccepted()) {
            try {
                ActivityUtils.INSTANCE.showPrivacyPolicyDialog(this);
            } catch (Exception e) {
                Log.e(TAG, "onStart: ", e);
            }
        }
    }
}
