package com.prilenex.usa.activities

import android.app.Activity
import android.content.*
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.pm.PackageManager.FEATURE_PICTURE_IN_PICTURE
import android.os.*
import android.os.Looper.getMainLooper
import android.provider.Settings
import android.view.*
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import channelserver.ChannelServer.reports
import com.google.android.gms.ads.*
import com.google.android.gms.ads.rewarded.*
import com.prilenex.usa.*
import com.prilenex.usa.server.models.ChannelsData
import com.prilenex.usa.views.HideViewTimeout
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.*
import org.robolectric.shadows.ShadowToast.getTextOfLatestToast
import java.time.Duration

@Implements(RewardedAd::class)
class ShadowRewardingAd {
    companion object {
        @JvmStatic
        @Implementation
        fun load(context: Context, id: String, request: AdRequest, callback: RewardedAdLoadCallback) =
            callback.onAdLoaded(object : RewardedAd() {
                override fun show(activity: Activity, listener: OnUserEarnedRewardListener) = listener.onAdDismissed(true)
            })
    }
}

class PlayerTest : ServerTest() {
    private fun channel(id: String, nsfw: Boolean = false) = ChannelsData(id, id, "US", "http://127.0.0.1:8765/stream/$id.wav", nsfw)

    private fun player(channel: ChannelsData = channel("us-news"), adDisplayed: Boolean = false): ExoPlayerActivity {
        ActivityUtils.startExoPlayerActivity(getApplication(), channel, adDisplayed)
        return start(ExoPlayerActivity::class.java, shadowOf(getApplication()).nextStartedActivity)
    }

    private fun icon(view: android.widget.ImageView) = shadowOf(view.drawable).createdFromResId

    // Robolectric's AudioTrack takes audio as fast as it comes, so playback is told by the icon it set.
    private fun playing(player: ExoPlayerActivity) = player.also { waitUntil("playback") { icon(it.playPauseBtn) != android.R.color.transparent } }

    private fun idleFor(ms: Long) = shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun toast(player: ExoPlayerActivity, text: Int, action: () -> Unit) {
        action()
        assertEquals(player.getString(text), getTextOfLatestToast())
    }

    @Test
    fun channelPlaysAndReportsSuccessOnce() {
        playing(player())
        waitUntil("report") { reports.size == 1 }
        assertTrue(reports[0].contains("\"channelId\":\"us-news\"") && reports[0].contains("\"success\":true"))
    }

    @Test
    fun brokenStreamReportsErrorOnlyAndGoBackCloses() {
        shadowOf(getApplication().packageManager).setSystemFeature(FEATURE_PICTURE_IN_PICTURE, true)
        val player = player(channel("missing"))
        waitUntil("error report") { reports.size == 1 }
        assertTrue(reports[0].contains("ERROR_CODE_IO_BAD_HTTP_STATUS") && reports[0].contains("\"success\":false"))
        player.reportPlaySuccess(channel("missing"), false)
        toast(player, R.string.feature_not_available) { player.pipBtn.performClick() }
        clickDialog(BUTTON_POSITIVE)
        assertTrue(player.isFinishing)
        assertEquals(1, reports.size)
    }

    @Test
    fun directStreamUrlPlaysWithoutReportOrFavorite() {
        val intent = Intent(getApplication(), ExoPlayerActivity::class.java).putExtra(ExoPlayerActivity.ARG_STREAM_URL, channel("de-eins").streamUrl)
        val player = playing(start(ExoPlayerActivity::class.java, intent))
        assertEquals(View.GONE, player.favoriteButton.visibility)
        idleFor(500)
        assertTrue(reports.isEmpty())
    }

    @Test
    fun controlsFavoritePlayPauseHidePipAndCast() {
        val player = playing(player())
        player.favoriteButton.performClick()
        assertEquals(R.drawable.ic_favorite, icon(player().favoriteButton))
        repeat(2) {
            val wasPlaying = player.player.isPlaying
            player.playPauseBtn.performClick()
            assertEquals(!wasPlaying, player.player.playWhenReady)
            assertEquals(if (player.player.isPlaying) R.drawable.ic_pause else R.drawable.ic_play, icon(player.playPauseBtn))
        }
        idleFor(5100)
        assertEquals(View.GONE, player.topRightButton.visibility)
        player.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        assertEquals(View.VISIBLE, player.topRightButton.visibility)
        toast(player, R.string.feature_not_available) { player.pipBtn.performClick() }
        shadowOf(getApplication().packageManager).setSystemFeature(FEATURE_PICTURE_IN_PICTURE, true)
        player.findViewById<View>(R.id.cast_btn).performClick()
        assertEquals(Settings.ACTION_CAST_SETTINGS, nextStarted(player).action)
        assertTrue(player.isInPictureInPictureMode)
    }

    @Test
    fun newerHideDelayReplacesOlder() {
        val view = View(getApplication())
        val timeout = HideViewTimeout(view, Handler(getMainLooper()))
        timeout.hideDelayed(1000)
        idleFor(600)
        timeout.hideDelayed(1000)
        idleFor(600)
        assertEquals(View.VISIBLE, view.visibility)
        idleFor(500)
        assertEquals(View.GONE, view.visibility)
    }

    private fun unlockFullscreen() {
        val player = playing(player(adDisplayed = true))
        player.fullscreenBtn.performClick()
        clickDialog(BUTTON_POSITIVE)
        assertFalse(player.player.playWhenReady)
        val relaunch = nextStarted(player)
        assertEquals("us-news", (relaunch.getSerializableExtra(ExoPlayerActivity.INTENT_KEY_CHANNEL_DATA) as ChannelsData).id)
        assertFalse(relaunch.getBooleanExtra(ExoPlayerActivity.ARG_AD_DISPLAYED, true))
    }

    @Test
    fun fullscreenWithoutAdRelaunchesPlayerOnly() {
        unlockFullscreen()
        assertFalse(prefs.isProVersion)
    }

    @Test
    @Config(shadows = [ShadowRewardingAd::class])
    fun rewardGivesOneHourOfProAndBroadcasts() {
        var active = false
        LocalBroadcastManager.getInstance(getApplication()).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, i: Intent) { active = i.getBooleanExtra("active", false) }
        }, IntentFilter("pro_trial_change"))
        unlockFullscreen()
        assertTrue(prefs.isProVersion && active)
    }

    @Test
    fun nsfwChannelAsksToBuyProAfterFiveSecondsAndStaysUnpaid() {
        val player = playing(player(channel("us-late", nsfw = true)))
        idleFor(5100)
        assertFalse(player.player.playWhenReady)
        toast(player, R.string.store_unavailable) { clickDialog(BUTTON_POSITIVE) }
        assertFalse(prefs.isProVersion)
    }

    @Test
    fun bannerShowsWhenAllowedAndHidesOnNoFill() {
        val player = player()
        waitUntil("banner shown, then hidden") { player.multiBanner.paddingLeft == 10 && player.multiBanner.visibility == View.GONE }
        prefs.setIsTemporarilyPro(System.currentTimeMillis() + 60000)
        val pro = player()
        idleFor(1000)
        assertEquals(0, pro.multiBanner.paddingLeft)
    }
}
