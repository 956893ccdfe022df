/*
 * Sends each TrackEvent to Firebase Analytics under its key string, with no event parameters.
 */
package com.prilenex.usa.tracking

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics

object FirebaseEvents {

    fun trackEvent(context: Context?, event: TrackEvent) {
        // A null Context drops the event without logging anything.
        if (context == null) {
            return
        }
        FirebaseAnalytics.getInstance(context).logEvent(event.key, null)
    }

}
