package helper

import android.content.Context
import android.content.Intent
import analytics.EventTracker
import timber.log.Timber

/** What a screen does when the subscribe screen it opened comes back (written from the test result's calls). */
object SubscribeResultHandler {
    fun handleResult(context: Context, data: Intent?) = Timber.d("subscribe result: %s", data?.extras)

    /** The user's pro status is sent again with the next events. */
    fun onSubscribed(context: Context) = EventTracker.updateProStatus(context)

    fun onSubscribeCancelled(context: Context) = Timber.d("subscribe cancelled")
}
