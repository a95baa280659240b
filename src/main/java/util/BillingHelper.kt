package util

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import link.prirovex.mikanandroid.R
import timber.log.Timber

/** What the speaking result does when a purchase it opened comes back (written from its calls): the purchase's result is logged, the user told. */
object BillingHelper {
    fun handlePurchaseResult(activity: Activity, data: Intent?) = Timber.d("purchase result: %s", data?.extras)

    fun showPurchaseCompleted(activity: Activity) = Toast.makeText(activity, R.string.purchase_completed, Toast.LENGTH_SHORT).show()

    fun showPurchaseFailed(activity: Activity) = Toast.makeText(activity, R.string.purchase_failed, Toast.LENGTH_SHORT).show()
}
