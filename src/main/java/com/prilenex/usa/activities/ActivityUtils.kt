/*
 * Kotlin object of navigation and dialog helpers shared by activities. It picks a country code,
 * opens the country, playlist and player screens by Intent, and shows the privacy dialog, whose
 * choice is stored in PreferenceUtil and logged as an event.
 */
package com.prilenex.usa.activities

import android.app.Activity
import android.content.*
import androidx.appcompat.app.AlertDialog
import com.prilenex.usa.R
import com.prilenex.usa.server.models.*
import com.prilenex.usa.tracking.*
import com.prilenex.usa.util.*

object ActivityUtils {

    fun getCountryCode(activity: Activity, callback: (String) -> Unit) {
        // The fixed target code wins. Only when it is null, the World TV case, does the device's
        // first locale country apply, and the callback runs synchronously.
        callback(AppTargetUtil.getCountryCode() ?: activity.resources.configuration.locales[0].country)
    }

    fun goToCountryActivity(activity: Activity, countryCode: String) {
        activity.startActivity(Intent(activity, TabsActivity::class.java).putExtra("country_code", countryCode))
        activity.finish()
    }

    fun goToPlaylistsActivity(activity: Activity, groups: PlaylistGroupDataResponse) {
        activity.startActivity(Intent(activity, ChannelsActivity::class.java).putExtra(ChannelsActivity.INTENT_KEY_GROUPS, groups))
        activity.finish()
    }

    // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application, start the
    // player; the player tests launch it that way.
    fun startExoPlayerActivity(context: Context, channel: ChannelsData, adDisplayed: Boolean) {
        context.startActivity(
            Intent(context, ExoPlayerActivity::class.java)
                .putExtra(ExoPlayerActivity.INTENT_KEY_CHANNEL_DATA, channel)
                .putExtra(ExoPlayerActivity.ARG_AD_DISPLAYED, adDisplayed)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    fun showPrivacyPolicyDialog(activity: Activity) {
        // The dialog is not cancelable, so the user must either accept, which stores the flag, or
        // decline, which finishes the activity.
        AlertDialog.Builder(activity).setTitle(R.string.privacy_policy).setCancelable(false)
            .setPositiveButton(R.string.accept) { _, _ ->
                PreferenceUtil.getInstance(activity).setPrivacyPolicyAccepted(true)
                FirebaseEvents.trackEvent(activity, TrackEvent.TermsAndConditionsAccepted)
            }
            .setNegativeButton(R.string.decline) { _, _ ->
                FirebaseEvents.trackEvent(activity, TrackEvent.TermsAndConditionsDeclined)
                activity.finish()
            }
            .show()
    }
}
