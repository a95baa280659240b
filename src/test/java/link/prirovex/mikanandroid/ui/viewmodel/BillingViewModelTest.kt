/*
 * Checks BillingViewModel under Robolectric, where the billing client finds no service to connect
 * to. A recording subclass collects every failure callback into one list and flags either success
 * callback. The first test creates the view model on a real activity and drains the main looper
 * after onCreate and again after the launch, so queued callbacks run before the assertions. The
 * second test checks the mapping from billing response codes to error types, where an unknown code
 * falls back to Error.
 */
package link.prirovex.mikanandroid.ui.viewmodel

import android.app.Application
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.test.core.app.ApplicationProvider
import app.util.ProductPlan
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import link.mikan.mikanandroid.ui.subscribe.OfferTarget
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Without a Play Store the billing client can't connect: buying must end in an error, never in a purchase. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BillingViewModelTest {
    /**
     * Overrides the four failure callbacks and the two success callbacks. All failure kinds land
     * in one list, so a failure at connection, billing, purchase or subscription stage all satisfy
     * the test.
     */
    private class Recorder : BillingViewModel(ApplicationProvider.getApplicationContext()) {
        val errors = mutableListOf<BillingErrorType>()
        var purchased = false
        override fun onConnectionFailed(billingResponseErrorType: BillingErrorType) { errors += billingResponseErrorType }
        override fun onBillingFailed(billingResponseErrorType: BillingErrorType) { errors += billingResponseErrorType }
        override fun onPurchaseFailed(billingResponseErrorType: BillingErrorType) { errors += billingResponseErrorType }
        override fun onSubscriptionFailed(billingResponseErrorType: BillingErrorType) { errors += billingResponseErrorType }
        override fun onInAppPurchaseSucceeded(purchase: Purchase, productDetails: ProductDetails, offerDetails: ProductDetails.SubscriptionOfferDetails?, offer: OfferTarget?) { purchased = true }
        override fun onSubscriptionSucceeded(purchase: Purchase, productDetails: ProductDetails, offerDetails: ProductDetails.SubscriptionOfferDetails?, offer: OfferTarget?) { purchased = true }
    }

    @Test
    fun buyingWithoutPlayStoreFailsAndLeavesUserUnpaid() {
        val vm = Recorder()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        vm.onCreate(activity)
        // Lets main-looper work queued by onCreate's connection attempt run before the purchase is
        // launched.
        shadowOf(Looper.getMainLooper()).idle()
        vm.launchSubscriptionWithOffer(activity, ProductPlan.PRO_ANNUAL, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("no purchase may be reported", !vm.purchased)
        assertTrue("the failure reaches the view model: ${vm.errors}", vm.errors.isNotEmpty())
    }

    @Test
    fun responseCodesMapToTheirErrorTypeAndUnknownOnesToError() {
        assertEquals(BillingViewModel.BillingErrorType.ItemAlreadyOwned, BillingViewModel.BillingErrorType.fromResponseCode(7))
        // 12345 matches no known response code, so it takes the Error fallback, while 7 has its
        // own type.
        assertEquals(BillingViewModel.BillingErrorType.Error, BillingViewModel.BillingErrorType.fromResponseCode(12345))
    }
}
