package com.prilenex.usa

import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.prilenex.usa.activities.*
import com.prilenex.usa.activities.tabs.initialcontent.IcSectionsPagerAdapter.*
import com.prilenex.usa.billing.ProVersionDialog
import com.prilenex.usa.server.models.AppConfigData
import com.prilenex.usa.server.models.ChannelsData
import com.prilenex.usa.tracking.FirebaseEvents
import com.prilenex.usa.tracking.TrackEvent
import com.prilenex.usa.util.AppTargetUtil
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowToast

class LaunchTest : ServerTest() {
    private fun launch(expected: Class<*>) = nextStarted(start(MainActivity::class.java)).also {
        assertEquals(expected.name, it.component!!.className)
    }

    private fun config(intent: Intent) = intent.getSerializableExtra("add_channels_data") as AppConfigData

    private fun played(activity: android.app.Activity) =
        (nextStarted(activity).getSerializableExtra(ExoPlayerActivity.INTENT_KEY_CHANNEL_DATA) as ChannelsData).id

    private fun list(activity: ChannelsActivity) = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ListView

    private inline fun <reified T> page(activity: InitialStationsActivity) =
        activity.supportFragmentManager.fragments.first { it is T }.requireView()

    @Test
    fun firstRunOpensInitialStationsWithServerData() {
        val intent = launch(InitialStationsActivity::class.java)
        assertEquals("US", intent.getStringExtra("country_code"))
        assertEquals(5, config(intent).channels.size)
    }

    @Test
    fun firstRunWithoutServerOpensFallbackConfig() {
        server!!.stop(0)
        assertEquals(0, config(launch(InitialStationsActivity::class.java)).channels.size)
    }

    @Test
    fun returningUserSeesSavedStationsAndPlaysOne() {
        prefs.setSavedStations(config(launch(InitialStationsActivity::class.java)).channels.take(2))
        prefs.setChannelsScraped(true)
        val tabs = start(TabsActivity::class.java, launch(TabsActivity::class.java))
        assertEquals(2, list(tabs).adapter.count)
        list(tabs).performItemClick(null, 1, 1)
        assertEquals("us-sports", played(tabs))
    }

    @Test
    fun worldTvLoadsGroupsRetriesAfterErrorAndPlays() {
        AppTargetUtil.countryCode = null
        try {
            prefs.setChannelsScraped(true)
            server!!.stop(0)
            val main = start(MainActivity::class.java)
            val error = main.findViewById<View>(R.id.error_loading)
            waitUntil("error view") { error.visibility == View.VISIBLE }
            assertEquals("error", ShadowToast.getTextOfLatestToast())
            startServer()
            error.findViewById<View>(R.id.btn_load).performClick()
            assertEquals(5, list(start(ChannelsActivity::class.java, nextStarted(main))).adapter.count)
            val reloaded = start(ChannelsActivity::class.java)
            waitUntil("groups loaded") { list(reloaded).adapter?.count == 5 }
            list(reloaded).performItemClick(null, 3, 3)
            assertEquals("gb-one", played(reloaded))
        } finally {
            AppTargetUtil.countryCode = "US"
        }
    }

    @Test
    fun initialStationsSaveAndRestartToReturningPath() {
        val activity = start(InitialStationsActivity::class.java, launch(InitialStationsActivity::class.java))
        clickDialog(BUTTON_POSITIVE)
        assertTrue(prefs.privacyPolicyAccepted())
        assertEquals(listOf("terms_and_conditions_accepted"), ShadowAnalytics.events)
        waitUntil("banner hidden on no fill") { activity.findViewById<View>(R.id.banner_container).visibility == View.GONE }
        val stations = page<StationsFragment>(activity) as ViewGroup
        val list = stations.getChildAt(1) as ListView
        assertEquals(3, list.adapter.count)
        list.performItemClick(null, 2, 2)
        assertEquals("us-late", played(activity))
        stations.getChildAt(0).performClick()
        assertEquals(MainActivity::class.java.name, nextStarted(activity).component!!.className)
        assertTrue(prefs.channelsScraped())
        assertEquals(3, prefs.savedStations.size)
        launch(TabsActivity::class.java)
    }

    @Test
    fun initialStationsUrlPageMenusAndDecline() {
        val intent = Intent(getApplication(), InitialStationsActivity::class.java).putExtra("country_code", "FR")
        val activity = start(InitialStationsActivity::class.java, intent)
        assertEquals(activity.getString(R.string.no_stations), (page<StationsFragment>(activity) as TextView).text)
        val url = page<AddStreamUrlFragment>(activity) as ViewGroup
        url.getChildAt(1).performClick()
        assertEquals(activity.getString(R.string.enter_url), ShadowToast.getTextOfLatestToast())
        (url.getChildAt(0) as EditText).setText("http://x/a.wav")
        url.getChildAt(1).performClick()
        assertEquals("http://x/a.wav", nextStarted(activity).getStringExtra(ExoPlayerActivity.ARG_STREAM_URL))
        activity.onOptionsItemSelected(RoboMenuItem(R.id.action_pro))
        activity.supportFragmentManager.executePendingTransactions()
        assertTrue(activity.supportFragmentManager.findFragmentByTag("BUY_PRO_DIALOG") is ProVersionDialog)
        activity.onOptionsItemSelected(RoboMenuItem(R.id.action_load))
        assertEquals(MainActivity::class.java.name, nextStarted(activity).component!!.className)
        val declined = start(InitialStationsActivity::class.java, intent)
        clickDialog(BUTTON_NEGATIVE)
        assertTrue(declined.isFinishing)
        assertTrue("terms_and_conditions_declined" in ShadowAnalytics.events)
    }

    @Test
    fun proVersionRules() {
        assertTrue(!prefs.isProVersion && prefs.canShowBanner())
        prefs.setIsTemporarilyPro(System.currentTimeMillis() - 1000)
        assertFalse(prefs.isProVersion)
        prefs.setIsTemporarilyPro(System.currentTimeMillis() + 60000)
        assertTrue(prefs.isProVersion && !prefs.canShowBanner())
        prefs.setIsTemporarilyPro(0)
        getApplication().getSharedPreferences("app_preferences", 0).edit().putBoolean("pro_bought", true).apply()
        assertTrue(prefs.isProVersion)
    }

    @Test
    fun trackEventLogsKeyAndDropsNullContext() {
        FirebaseEvents.trackEvent(getApplication(), TrackEvent.AddStreamUrlClicked)
        FirebaseEvents.trackEvent(null, TrackEvent.SearchChannelsClicked)
        assertEquals(listOf("add_stream_url_clicked"), ShadowAnalytics.events)
    }
}
