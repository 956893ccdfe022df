package com.prilenex.usa

import android.app.Activity
import android.content.DialogInterface.*
import android.content.Intent
import android.os.Bundle
import android.os.Looper.getMainLooper
import android.view.*
import android.widget.*
import androidx.appcompat.app.AlertDialog
import channelserver.ChannelServer
import com.google.firebase.analytics.FirebaseAnalytics
import com.prilenex.usa.activities.*
import com.prilenex.usa.activities.tabs.initialcontent.IcSectionsPagerAdapter.*
import com.prilenex.usa.billing.ProVersionDialog
import com.prilenex.usa.server.models.*
import com.prilenex.usa.tracking.*
import com.prilenex.usa.util.*
import com.sun.net.httpserver.HttpServer
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.*
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast.getTextOfLatestToast
import java.time.Duration

@Implements(FirebaseAnalytics::class)
class ShadowAnalytics {
    @Implementation
    fun logEvent(name: String, params: Bundle?) {
        events.add(name)
    }

    companion object {
        val events = mutableListOf<String>()
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowAnalytics::class])
abstract class ServerTest {
    var server: HttpServer? = null
    val prefs get() = PreferenceUtil.getInstance(getApplication())

    init {
        // Firebase Sessions messages a service that Robolectric never binds; without a default handler
        // Crashlytics answers that background failure with System.exit.
        Thread.setDefaultUncaughtExceptionHandler { t, e -> System.err.println("$t: $e") }
    }

    @Before
    fun startServer() {
        ShadowAnalytics.events.clear()
        ChannelServer.reports.clear()
        server = ChannelServer.start(8765)
    }

    @After
    fun stopServer() {
        server?.stop(0)
    }

    fun <T : Activity> start(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent ?: Intent(getApplication(), type)).setup().get()

    fun waitUntil(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
    }

    fun clickDialog(which: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(which).performClick()
        shadowOf(getMainLooper()).idle()
    }

    fun nextStarted(activity: Activity): Intent {
        waitUntil("an activity start") { shadowOf(activity).peekNextStartedActivity() != null }
        return shadowOf(activity).nextStartedActivity
    }
}

class LaunchTest : ServerTest() {
    private fun launch(expected: Class<*>) = started(start(MainActivity::class.java), expected)

    private fun started(activity: Activity, expected: Class<*>) = nextStarted(activity).also {
        assertEquals(expected.name, it.component!!.className)
    }

    private fun config(intent: Intent) = intent.getSerializableExtra("add_channels_data") as AppConfigData

    private fun played(activity: Activity) =
        (nextStarted(activity).getSerializableExtra(ExoPlayerActivity.INTENT_KEY_CHANNEL_DATA) as ChannelsData).id

    private fun list(activity: Activity) = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ListView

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
        prefs.setSavedStations(listOf(ChannelsData("us-sports", "", "US", "", false)))
        prefs.setChannelsScraped(true)
        val tabs = start(TabsActivity::class.java, launch(TabsActivity::class.java))
        list(tabs).performItemClick(null, 0, 0)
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
        assertTrue(prefs.privacyPolicyAccepted() && "terms_and_conditions_accepted" in ShadowAnalytics.events)
        waitUntil("banner hidden on no fill") { activity.findViewById<View>(R.id.banner_container).visibility == View.GONE }
        val stations = page<StationsFragment>(activity) as ViewGroup
        (stations.getChildAt(1) as ListView).performItemClick(null, 2, 2)
        assertEquals("us-late", played(activity))
        stations.getChildAt(0).performClick()
        started(activity, MainActivity::class.java)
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
        assertEquals(activity.getString(R.string.enter_url), getTextOfLatestToast())
        (url.getChildAt(0) as EditText).setText("http://x/a.wav")
        url.getChildAt(1).performClick()
        assertEquals("http://x/a.wav", nextStarted(activity).getStringExtra(ExoPlayerActivity.ARG_STREAM_URL))
        activity.onOptionsItemSelected(RoboMenuItem(R.id.action_pro))
        activity.supportFragmentManager.executePendingTransactions()
        assertTrue(activity.supportFragmentManager.findFragmentByTag("BUY_PRO_DIALOG") is ProVersionDialog)
        activity.onOptionsItemSelected(RoboMenuItem(R.id.action_load))
        started(activity, MainActivity::class.java)
        val declined = start(InitialStationsActivity::class.java, intent)
        clickDialog(BUTTON_NEGATIVE)
        assertTrue(declined.isFinishing && "terms_and_conditions_declined" in ShadowAnalytics.events)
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
