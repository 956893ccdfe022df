package com.prilenex.usa

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper.getMainLooper
import androidx.appcompat.app.AlertDialog
import channelserver.ChannelServer
import com.google.firebase.analytics.FirebaseAnalytics
import com.prilenex.usa.util.PreferenceUtil
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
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

    fun idle() = shadowOf(getMainLooper()).idle()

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
        idle()
    }

    fun nextStarted(activity: Activity): Intent {
        waitUntil("an activity start") { shadowOf(activity).peekNextStartedActivity() != null }
        return shadowOf(activity).nextStartedActivity
    }
}
