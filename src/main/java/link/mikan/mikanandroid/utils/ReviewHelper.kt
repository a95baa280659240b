package link.mikan.mikanandroid.utils

import android.app.Activity
import android.content.Context
import com.google.android.play.core.review.ReviewManagerFactory
import io.reactivex.disposables.CompositeDisposable
import link.mikan.mikanandroid.domain.learning.stats.DeviceInfo

/**
 * The store review the drawer asks for (written from DrawerActivity): once, after three days of learning; the flow is
 * the store's own, and afterwards the request is recorded.
 */
object ReviewHelper {
    @JvmStatic
    fun shouldRequestReview(context: Context): Boolean = lm.ReviewRequestPrefs.shouldRequest(context) && DeviceInfo.getLearnDays() >= 3

    @JvmStatic
    fun requestReview(activity: Activity, disposables: CompositeDisposable, onDone: Runnable?, onError: Runnable?) {
        val manager = ReviewManagerFactory.create(activity)
        manager.requestReviewFlow().addOnCompleteListener { request ->
            if (request.isSuccessful) {
                manager.launchReviewFlow(activity, request.result).addOnCompleteListener { onDone?.run() }
                lm.ReviewRequestPrefs.setRequested(activity, true)
            } else {
                onError?.run()
            }
        }
    }
}
