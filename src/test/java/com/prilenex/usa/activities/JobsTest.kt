/*
 * Robolectric tests that drive activities end to end against a local HTTP server. LaunchTest
 * covers the start paths, saved stations, the privacy dialog and the pro rules, and PlayerTest
 * covers playback, reports, controls and ad-gated features. ServerTest starts the server before
 * each test, clears the shared event and report lists, and offers helpers that step the main
 * looper while background threads work. Shadows replace Firebase Analytics logging with a list
 * and, in one test, replace RewardedAd loading with an instant reward.
 */
package com.prilenex.usa.activities

import android.app.Activity
import android.content.*
import android.content.DialogInterface.*
import android.content.pm.PackageManager.FEATURE_PICTURE_IN_PICTURE
import android.os.*
import android.os.Looper.getMainLooper
import android.provider.Settings
import android.view.*
import android.widget.*
import androidx.appcompat.app.AlertDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import channelserver.ChannelServer
import com.google.android.exoplayer2.Player.STATE_IDLE
import com.google.android.gms.ads.*
import com.google.android.gms.ads.rewarded.*
import com.google.firebase.analytics.FirebaseAnalytics
import com.prilenex.usa.R
import com.prilenex.usa.activities.tabs.initialcontent.IcSectionsPagerAdapter.*
import com.prilenex.usa.billing.ProVersionDialog
import com.prilenex.usa.server.models.*
import com.prilenex.usa.tracking.*
import com.prilenex.usa.util.*
import com.sun.net.httpserver.HttpServer
import java.time.Duration
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.*
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast.getTextOfLatestToast

/**
 * Top-level list shared by the analytics shadow and all tests; startServer clears it, so each test
 * sees only its own events.
 */
val events = mutableListOf<String>()

@Implements(FirebaseAnalytics::class)
class ShadowAnalytics {
    // Records just the event name and drops the parameters.
    @Implementation
    fun logEvent(name: String, params: Bundle?) {
        events.add(name)
    }
}

@Implements(RewardedAd::class)
class ShadowRewardingAd {
    companion object {
        /**
         * Static shadow for RewardedAd.load. The callback gets a loaded ad at once, with no
         * network, and that ad's show dismisses with a reward.
         */
        @JvmStatic
        @Implementation
        fun load(context: Context, id: String, request: AdRequest, callback: RewardedAdLoadCallback) =
            callback.onAdLoaded(object : RewardedAd() {
                override fun show(activity: Activity, listener: OnUserEarnedRewardListener) = listener.onAdDismissed(true)
            })
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowAnalytics::class])
abstract class ServerTest {
    var server: HttpServer? = null
    /**
     * A getter, so each use builds a fresh wrapper over the same preferences file.
     */
    val prefs get() = PreferenceUtil.getInstance(getApplication())
    val reports = ChannelServer.reports
    lateinit var controller: ActivityController<*>

    init {
        // Crashlytics would System.exit on Firebase Sessions' failures under Robolectric.
        Thread.setDefaultUncaughtExceptionHandler { t, e -> System.err.println("$t: $e") }
    }

    @Before
    fun startServer() {
        events.clear()
        reports.clear()
        // Port 8765 must match the stream URLs that PlayerTest builds. startServer is also called
        // mid-test to bring the server back.
        server = ChannelServer.start(8765)
    }

    @After
    fun stopServer() {
        server?.stop(0)
        // The country code is a static field that outlives a test, so the World TV test's null
        // must not leak into other tests.
        AppTargetUtil.countryCode = "US"
    }

    fun <T : Activity> start(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent ?: Intent(getApplication(), type)).setup().also { controller = it }.get()

    fun idleFor(ms: Long) = shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms))

    fun waitUntil(what: String, condition: () -> Boolean) {
        // A 15 s deadline in wall time, because the server and OkHttp run on real threads.
        val end = System.currentTimeMillis() + 15000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            // Each round advances the paused looper by 20 ms of virtual time and sleeps 10 ms of
            // real time, so main-thread callbacks and background I/O both make progress.
            idleFor(20)
            Thread.sleep(10)
        }
    }

    fun clickDialog(which: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(which).performClick()
        // A zero-length idle runs whatever the click posted.
        idleFor(0)
    }

    fun nextStarted(expected: Class<*>? = null): Intent {
        val app = shadowOf(getApplication())
        waitUntil("an activity start") { app.peekNextStartedActivity() != null }
        // Consumes the intent, so each call returns the next start in order; expected is compared
        // with the target class name.
        return app.nextStartedActivity.also { if (expected != null) assertEquals(expected.name, it.component!!.className) }
    }

    fun played() = (nextStarted().getSerializableExtra(ExoPlayerActivity.INTENT_KEY_CHANNEL_DATA) as ChannelsData).id

    fun toast(text: Int, action: () -> Unit) {
        action()
        assertEquals(getApplication().getString(text), getTextOfLatestToast())
    }
}

class LaunchTest : ServerTest() {
    private fun launch(expected: Class<*>): Intent {
        // Starting MainActivity with the current preferences decides which screen it opens next.
        start(MainActivity::class.java)
        return nextStarted(expected)
    }

    private fun config(intent: Intent) = intent.getSerializableExtra("add_channels_data") as AppConfigData

    /**
     * First child of the content view, which ChannelsActivity sets to its ListView.
     */
    private fun list(activity: Activity) = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ListView

    private inline fun <reified T> page(activity: InitialStationsActivity) =
        activity.supportFragmentManager.fragments.first { it is T }.requireView()

    @Test
    fun firstRunOpensInitialStationsWithServerData() {
        val intent = launch(InitialStationsActivity::class.java)
        // Fresh preferences take the first-run path with the fixed code "US" and the five channels
        // served locally.
        assertEquals("US", intent.getStringExtra("country_code"))
        assertEquals(5, config(intent).channels.size)
    }

    @Test
    fun firstRunWithoutServerOpensFallbackConfig() {
        // With the server down, the screen still opens, carrying the empty placeholder config.
        server!!.stop(0)
        assertEquals(0, config(launch(InitialStationsActivity::class.java)).channels.size)
    }

    @Test
    fun returningUserSeesSavedStationsAndPlaysOne() {
        prefs.setSavedStations(listOf(ChannelsData("us-sports", "", "US", "", false)))
        // Saved stations plus the scraped flag select the returning path to TabsActivity.
        prefs.setChannelsScraped(true)
        // The captured intent starts TabsActivity, whose list shows the saved stations, and row 0
        // is played.
        list(start(TabsActivity::class.java, launch(TabsActivity::class.java))).performItemClick(null, 0, 0)
        assertEquals("us-sports", played())
    }

    @Test
    fun worldTvLoadsGroupsRetriesAfterErrorAndPlays() {
        // A null code selects the World TV variant, which loads playlist groups.
        AppTargetUtil.countryCode = null
        prefs.setChannelsScraped(true)
        server!!.stop(0)
        val error = start(MainActivity::class.java).findViewById<View>(R.id.error_loading)
        waitUntil("error view") { error.visibility == View.VISIBLE }
        // Restarting the server also clears events and reports.
        startServer()
        error.findViewById<View>(R.id.btn_load).performClick()
        // The groups arrive as an extra, so this list fills without another request.
        assertEquals(5, list(start(ChannelsActivity::class.java, nextStarted(ChannelsActivity::class.java))).adapter.count)
        // Without the extra, ChannelsActivity fetches the groups itself and fills the list
        // asynchronously.
        val reloaded = start(ChannelsActivity::class.java)
        waitUntil("groups loaded") { list(reloaded).adapter?.count == 5 }
        // Position 3 of the flattened groups is gb-one.
        list(reloaded).performItemClick(null, 3, 3)
        assertEquals("gb-one", played())
    }

    @Test
    fun initialStationsSaveAndRestartToReturningPath() {
        val activity = start(InitialStationsActivity::class.java, launch(InitialStationsActivity::class.java))
        // Positive button of the privacy dialog shown on first run.
        clickDialog(BUTTON_POSITIVE)
        assertTrue(prefs.privacyPolicyAccepted() && "terms_and_conditions_accepted" in events)
        // Waits until the banner area is hidden after its ad fails to load.
        waitUntil("banner hidden on no fill") { activity.findViewById<View>(R.id.banner_container).visibility == View.GONE }
        // Child 0 is the save button and child 1 the list, in the order column stacks them; row 2
        // of the US stations is us-late.
        val stations = page<StationsFragment>(activity) as ViewGroup
        (stations.getChildAt(1) as ListView).performItemClick(null, 2, 2)
        assertEquals("us-late", played())
        // Saving stores three US stations and restarts MainActivity.
        stations.getChildAt(0).performClick()
        nextStarted(MainActivity::class.java)
        assertEquals(3, prefs.savedStations.size)
        // The next launch now takes the returning path.
        launch(TabsActivity::class.java)
    }

    @Test
    fun initialStationsUrlPageMenusAndDecline() {
        // A country with no matching stations turns the stations page into a plain text view.
        val intent = Intent(getApplication(), InitialStationsActivity::class.java).putExtra("country_code", "FR")
        val activity = start(InitialStationsActivity::class.java, intent)
        assertEquals(activity.getString(R.string.no_stations), (page<StationsFragment>(activity) as TextView).text)
        val url = page<AddStreamUrlFragment>(activity) as ViewGroup
        // With an empty field, play shows the enter-url toast instead of starting the player.
        toast(R.string.enter_url) { url.getChildAt(1).performClick() }
        (url.getChildAt(0) as EditText).setText("http://x/a.wav")
        url.getChildAt(1).performClick()
        assertEquals("http://x/a.wav", nextStarted().getStringExtra(ExoPlayerActivity.ARG_STREAM_URL))
        activity.onOptionsItemSelected(RoboMenuItem(R.id.action_pro))
        // Showing a DialogFragment is a fragment transaction, so pending ones run before the
        // lookup by tag.
        activity.supportFragmentManager.executePendingTransactions()
        assertTrue(activity.supportFragmentManager.findFragmentByTag("BUY_PRO_DIALOG") is ProVersionDialog)
        activity.onOptionsItemSelected(RoboMenuItem(R.id.action_load))
        nextStarted(MainActivity::class.java)
        // A second instance shows the privacy dialog again, since it was never accepted in this
        // test.
        val declined = start(InitialStationsActivity::class.java, intent)
        clickDialog(BUTTON_NEGATIVE)
        assertTrue(declined.isFinishing && "terms_and_conditions_declined" in events)
    }

    @Test
    fun proVersionRules() {
        assertTrue(!prefs.isProVersion && prefs.canShowBanner())
        // An end time in the past does not count as pro.
        prefs.setIsTemporarilyPro(System.currentTimeMillis() - 1000)
        assertFalse(prefs.isProVersion)
        prefs.setIsTemporarilyPro(System.currentTimeMillis() + 60000)
        assertTrue(prefs.isProVersion && !prefs.canShowBanner())
        // Written straight to the file: a bought flag makes the user pro even with no trial time.
        getApplication().getSharedPreferences("app_preferences", 0).edit().putLong("temporary_pro_until", 0).putBoolean("pro_bought", true).apply()
        assertTrue(prefs.isProVersion)
    }

    @Test
    fun trackEventLogsKeyAndDropsNullContext() {
        FirebaseEvents.trackEvent(getApplication(), TrackEvent.AddStreamUrlClicked)
        // A null context is dropped, so only the first event is logged, under its snake_case key.
        FirebaseEvents.trackEvent(null, TrackEvent.SearchChannelsClicked)
        assertEquals(listOf("add_stream_url_clicked"), events)
    }
}

class PlayerTest : ServerTest() {
    /**
     * Stream URLs point at the local test server, so an id it does not serve yields an HTTP error.
     */
    private fun channel(id: String, nsfw: Boolean = false) = ChannelsData(id, id, "US", "http://127.0.0.1:8765/stream/$id.wav", nsfw)

    private fun player(channel: ChannelsData = channel("us-news"), adDisplayed: Boolean = false): ExoPlayerActivity {
        // Goes through the shared helper with the application context, then starts the captured
        // intent.
        ActivityUtils.startExoPlayerActivity(getApplication(), channel, adDisplayed)
        return start(ExoPlayerActivity::class.java, nextStarted())
    }

    private fun icon(view: ImageView) = shadowOf(view.drawable).createdFromResId

    // Robolectric's AudioTrack takes audio as fast as it comes, so playback is told by the icon it set.
    private fun playing(player: ExoPlayerActivity) = player.also { waitUntil("playback") { icon(it.playPauseBtn) != android.R.color.transparent } }

    @Test
    fun channelPlaysReportsSuccessAndShowsBannerUntilNoFill() {
        val player = playing(player())
        // Exactly one report, for this channel, marked successful.
        waitUntil("report") { reports.size == 1 }
        assertTrue(reports[0].contains("\"channelId\":\"us-news\"") && reports[0].contains("\"success\":true"))
        // The banner is first padded, then hidden once its ad fails to load.
        waitUntil("banner shown, then hidden") { player.multiBanner.paddingLeft == 10 && player.multiBanner.visibility == View.GONE }
        controller.stop().start()
        // Stop and start must leave the player prepared rather than idle.
        assertNotEquals(STATE_IDLE, player.player.playbackState)
        controller.destroy()
        // After destroy, the playback thread must end within 5 s.
        with(player.player.playbackLooper.thread) { join(5000); assertFalse(isAlive) }
    }

    @Test
    fun brokenStreamReportsErrorOnlyAndGoBackCloses() {
        // Picture-in-picture is declared supported here, yet the button below still shows the
        // not-available toast.
        shadowOf(getApplication().packageManager).setSystemFeature(FEATURE_PICTURE_IN_PICTURE, true)
        val player = player(channel("missing"))
        waitUntil("error report") { reports.size == 1 }
        // A failed stream yields one error report carrying the player's error code name.
        assertTrue(reports[0].contains("ERROR_CODE_IO_BAD_HTTP_STATUS") && reports[0].contains("\"success\":false"))
        // A further report call sends nothing, as the final count of one confirms.
        player.reportPlaySuccess(channel("missing"), false)
        toast(R.string.feature_not_available) { player.pipBtn.performClick() }
        // Go back on the error dialog finishes the player.
        clickDialog(BUTTON_POSITIVE)
        assertTrue(player.isFinishing)
        assertEquals(1, reports.size)
    }

    @Test
    fun directStreamUrlPlaysWithoutReportOrFavorite() {
        val intent = Intent(getApplication(), ExoPlayerActivity::class.java).putExtra(ExoPlayerActivity.ARG_STREAM_URL, channel("de-eins").streamUrl)
        val player = playing(start(ExoPlayerActivity::class.java, intent))
        // A bare URL has no channel, so there is no favorite button and no report.
        assertEquals(View.GONE, player.favoriteButton.visibility)
        idleFor(500)
        assertTrue(reports.isEmpty())
    }

    @Test
    fun controlsFavoritePlayPauseHideWithNewerDelayPipAndCast() {
        val player = playing(player())
        player.favoriteButton.performClick()
        // A new player for the same channel shows the filled icon, so the favorite was kept.
        assertEquals(R.drawable.ic_favorite, icon(player().favoriteButton))
        player.playPauseBtn.performClick()
        assertEquals(if (player.player.isPlaying) R.drawable.ic_pause else R.drawable.ic_play, icon(player.playPauseBtn))
        // With no touches, the top-right buttons are hidden by 5100 ms.
        idleFor(5100)
        assertEquals(View.GONE, player.topRightButtons.visibility)
        // Two touches 2000 ms apart each restart the hide delay, so the buttons are still visible
        // 2000 ms after the last touch and gone 600 ms later.
        repeat(2) {
            player.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
            idleFor(2000)
        }
        assertEquals(View.VISIBLE, player.topRightButtons.visibility)
        idleFor(600)
        assertEquals(View.GONE, player.topRightButtons.visibility)
        toast(R.string.feature_not_available) { player.pipBtn.performClick() }
        shadowOf(getApplication().packageManager).setSystemFeature(FEATURE_PICTURE_IN_PICTURE, true)
        // Cast opens the system cast settings, and its callback then enters picture-in-picture.
        player.findViewById<View>(R.id.cast_btn).performClick()
        assertEquals(Settings.ACTION_CAST_SETTINGS, nextStarted().action)
        assertTrue(player.isInPictureInPictureMode)
    }

    /**
     * Unlocking fullscreen pauses playback and relaunches the player for the same channel with the
     * ad flag cleared.
     */
    private fun unlockFullscreen() {
        val player = playing(player(adDisplayed = true))
        player.fullscreenBtn.performClick()
        clickDialog(BUTTON_POSITIVE)
        assertFalse(player.player.playWhenReady)
        val relaunch = nextStarted(ExoPlayerActivity::class.java)
        assertEquals("us-news", (relaunch.getSerializableExtra(ExoPlayerActivity.INTENT_KEY_CHANNEL_DATA) as ChannelsData).id)
        assertFalse(relaunch.getBooleanExtra(ExoPlayerActivity.ARG_AD_DISPLAYED, true))
    }

    @Test
    fun fullscreenWithoutAdRelaunchesPlayerOnly() {
        unlockFullscreen()
        // Without the rewarded-ad shadow no reward arrives, so pro stays off.
        assertFalse(prefs.isProVersion)
    }

    @Test
    @Config(shadows = [ShadowRewardingAd::class])
    fun rewardGivesOneHourOfProAndBroadcasts() {
        var active = false
        // Listens for the local pro_trial_change broadcast and keeps its active extra.
        LocalBroadcastManager.getInstance(getApplication()).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, i: Intent) { active = i.getBooleanExtra("active", false) }
        }, IntentFilter("pro_trial_change"))
        unlockFullscreen()
        // The shadowed ad rewards at once, which gives temporary pro and an active broadcast.
        assertTrue(prefs.isProVersion && active)
    }

    @Test
    fun nsfwChannelAsksToBuyProAfterFiveSecondsAndStaysUnpaid() {
        val player = playing(player(channel("us-late", nsfw = true)))
        // Time passes while the player is stopped; after the restart, the test waits for playback
        // to pause as the buy-pro dialog opens.
        controller.stop()
        idleFor(5100)
        controller.start()
        waitUntil("buy-pro dialog") { !player.player.playWhenReady }
        // Buy only shows a toast and leaves pro off.
        toast(R.string.store_unavailable) { clickDialog(BUTTON_POSITIVE) }
        assertFalse(prefs.isProVersion)
    }
}
