/*
 * Startup screen that routes the user to the next activity. onCreate sets up ad, analytics and
 * crash reporting, then either waits for remote config (and possibly an app-open ad) or goes
 * straight on; every path ends in initLoad. initLoad picks one of three destinations: the initial
 * stations flow when channels were never scraped, the world TV playlist groups, or the country
 * screen. The loading and error views are shared by loadMainWorldTVGroups and the reload button,
 * which re-enters initLoad after a failure.
 */
package com.prilenex.usa.activities

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.safedk.android.utils.Logger
import com.prilenex.usa.App
import com.prilenex.usa.R
import com.prilenex.usa.ads.banner.BannerSwitcher
import com.prilenex.usa.dialogs.DebugDialog
import com.prilenex.usa.livedata.StateData
import com.prilenex.usa.server.RequestUtils
import com.prilenex.usa.server.WorldTVApiClient
import com.prilenex.usa.server.models.AppConfigData
import com.prilenex.usa.server.models.PlaylistGroupDataResponse
import com.prilenex.usa.util.AppTargetUtil
import com.prilenex.usa.util.FirebaseRemoteConfigUtil
import com.prilenex.usa.util.PreferenceUtil
import com.prilenex.usa.util.Util
import com.prilenex.usa.views.ErrorLoadingView

class MainActivity : AppCompatActivity() {
    var loadingLl: LinearLayout? = null
    var errorLoadingView: ErrorLoadingView? = null
    var debug: Button? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d(TAG, "onCreate: ")
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        Log.d(TAG, "onCreate: UUID: " + PreferenceUtil.getInstance(this).getUserID())
        BannerSwitcher.getInstance().initConfig(this, FirebaseRemoteConfigUtil.getInstance())
        FirebaseRemoteConfigUtil.getInstance()
        if (!AppTargetUtil.admobMetadataOk(this)) {
            Util.debugToast(this, "Wrong ad app ID")
        }
        if (!AppTargetUtil.packageIdOk(this)) {
            Util.debugToast(this, "Wrong package ID")
        }
        loadingLl = findViewById(R.id.loading_ll)
        errorLoadingView = findViewById(R.id.error_loading)
        debug = findViewById(R.id.debug)
        debug?.setVisibility(View.GONE)
        FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(true)
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        // The reload button inside the error view re-runs the whole routing, so a failed playlist
        // load can be retried without restarting the activity.
        errorLoadingView?.findViewById<View?>(R.id.btn_load)?.setOnClickListener(View.OnClickListener { v: View? ->
            Toast.makeText(this@MainActivity, R.string.reload, Toast.LENGTH_SHORT).show()
            initLoad()
        })
        AppLovinSdk.getInstance(applicationContext).setMediationProvider("max")
        // SDK initialization only logs its callback; routing below does not wait for it.
        AppLovinSdk.initializeSdk(applicationContext) { configuration: AppLovinSdkConfiguration? ->
            Log.d(
                TAG,
                "AppLovinSdk: onSdkInitialized: "
            )
        }
        // Returning user: the observer ignores the emitted Boolean and runs once per emitted
        // value, each time either showing the app-open ad (free users with appStartAdOn) and
        // routing after it completes, or routing directly.
        if (PreferenceUtil.getInstance(this).channelsScraped()) {
            FirebaseRemoteConfigUtil.getInstance().configLoaded().observe(this) { b: Boolean? ->
                if (FirebaseRemoteConfigUtil.getInstance().appStartAdOn() && !PreferenceUtil.getInstance(this).isProVersion()) {
                    Log.d(TAG, "onCreate: appStartAdOn: true")
                    App.getInstance().showAdIfAvailable(this, object : App.OnShowAdCompleteListener {
                        override fun onShowAdComplete() {
                            initLoad()
                        }
                    })
                } else {
                    initLoad()
                }
            }
        } else {
            // First run: the app-open ad is marked as already displayed and routing starts at
            // once, so no start ad is shown before the add-channels flow.
            App.getInstance().setAppOpenAdDisplayed(true)
            initLoad()
        }
    }

    private fun showDebugDialog(view: View?) {
        DebugDialog.create().show(supportFragmentManager, "DEBUG_DIALOG")
    }

    fun initLoad() {
        // True only while channels have not been scraped, so this branch mirrors the else branch
        // of onCreate's check.
        if (mustStartAddChannelsActivity()) {
            ActivityUtils.getCountryCode(this) { countryCode: String ->
                WorldTVApiClient.getAddChannelsData(
                    this,
                    object :
                        RequestUtils.OnResultListener<AppConfigData> {
                        override fun success(result: AppConfigData) {
                            openInitialStationsActivity(result, countryCode)
                        }

                        // A failed config request still opens the initial stations screen, with an
                        // empty AppConfigData whose boolean is false and last field null.
                        override fun failure(e: Exception) {
                            Log.e(TAG, "failure: ", e)
                            val result = AppConfigData("", "", false, null)
                            openInitialStationsActivity(result, countryCode)
                        }
                    })
            }
        } else {
            if (AppTargetUtil.isWorldTvVariant()) {
                loadMainWorldTVGroups()
            } else {
                // The !! throws if the build has no country code configured.
                val countryCode = AppTargetUtil.getCountryCode()!!
                ActivityUtils.goToCountryActivity(this, countryCode)
            }
        }
    }

    fun openInitialStationsActivity(
        appConfigData: AppConfigData,
        countryCode: String?
    ) {
        val intent =
            Intent(applicationContext, InitialStationsActivity::class.java)
        intent.putExtra(InitialStationsActivity.INTENT_KEY_ADD_CHANNELS_DATA, appConfigData)
        intent.putExtra("country_code", countryCode)
        startActivityWithSafeDk(this, intent)
        // Finishing removes this screen from the back stack, so Back from the next screen does not
        // return here.
        finish()
    }

    private fun loadMainWorldTVGroups() {
        // The spinner stays visible until the observer gets SUCCESS or ERROR; other statuses leave
        // the UI unchanged.
        loadingLl!!.visibility = View.VISIBLE
        errorLoadingView!!.visibility = View.GONE
        WorldTVApiClient.getPlaylistGroups(this).observe(this) { mainData: StateData<PlaylistGroupDataResponse> ->
            when (mainData.getStatus()) {
                StateData.DataStatus.SUCCESS -> {
                    // The !! assumes a SUCCESS state always carries data.
                    runOnUiThread { ActivityUtils.goToPlaylistsActivity(this, mainData.data!!) }
                }

                StateData.DataStatus.ERROR -> {
                    // On failure the spinner is swapped for the error view, whose reload button
                    // calls initLoad again.
                    loadingLl!!.visibility = View.GONE
                    errorLoadingView!!.visibility = View.VISIBLE
                    Toast.makeText(this@MainActivity, "error", Toast.LENGTH_SHORT).show()
                }

                else -> {}
            }
        }
    }

    /**
     * Derived only from the stored scraped flag: false before scraping gives true here.
     */
    private fun mustStartAddChannelsActivity(): Boolean {
        return !PreferenceUtil.getInstance(this).channelsScraped()
    }

    companion object {
        private const val TAG = "MainActivityLogs"

        // SafeDK wrapper around startActivity: logs the call and ignores a null intent
        @JvmStatic
        fun startActivityWithSafeDk(activity: MainActivity, intent: Intent?) {
            // The log line is emitted before the null check, so it appears even when no activity
            // is started.
            Logger.d("SafeDK-Special|SafeDK: Call> Lcom/prilenex/usa/activities/MainActivity;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) {
                return
            }
            activity.startActivity(intent)
        }
    }
}
