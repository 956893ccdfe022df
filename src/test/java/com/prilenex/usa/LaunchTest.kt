package com.prilenex.usa

import com.prilenex.usa.activities.InitialStationsActivity
import com.prilenex.usa.activities.MainActivity
import com.prilenex.usa.server.models.AppConfigData
import com.prilenex.usa.tracking.FirebaseEvents
import com.prilenex.usa.tracking.TrackEvent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowAnalytics::class])
class LaunchTest : ServerTest() {
    private fun firstRun(): Pair<String?, AppConfigData> {
        val intent = nextStarted(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        assertEquals(InitialStationsActivity::class.java.name, intent.component!!.className)
        return intent.getStringExtra("country_code") to intent.getSerializableExtra("add_channels_data") as AppConfigData
    }

    @Test
    fun firstRunOpensInitialStationsWithServerData() {
        val (country, config) = firstRun()
        assertEquals("US", country)
        assertEquals(5, config.channels.size)
    }

    @Test
    fun firstRunWithoutServerOpensFallbackConfig() {
        server!!.stop(0)
        val (country, config) = firstRun()
        assertEquals("US", country)
        assertEquals(0, config.channels.size)
    }

    @Test
    fun trackEventLogsKeyAndDropsNullContext() {
        FirebaseEvents.trackEvent(RuntimeEnvironment.getApplication(), TrackEvent.AddStreamUrlClicked)
        FirebaseEvents.trackEvent(null, TrackEvent.SearchChannelsClicked)
        assertEquals(listOf("add_stream_url_clicked"), ShadowAnalytics.events)
    }
}
