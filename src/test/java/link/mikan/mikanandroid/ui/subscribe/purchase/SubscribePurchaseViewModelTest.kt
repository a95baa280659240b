/*
 * Drives the purchase view model through a purchase attempt while billing does not work, then
 * checks three outcomes: the UI state's billing state, the purchases the store was asked to save,
 * and the subscription status kept in app preferences. The view model gets the application, a
 * saved-state handle naming where the screen was opened from, a subscription store that reports no
 * connection and fails refresh and restore, the shared AppPreferences, and an AdjustManager. The
 * order matters: onCreate runs and the main looper is idled before startPurchase, and the looper
 * is idled again so queued work ends before the asserts.
 */
package link.mikan.mikanandroid.ui.subscribe.purchase

import android.app.Application
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import analytics.EventTracker
import analytics.UiElement
import app.analytics.adjust.AdjustManager
import app.content.UserFirebaseDraft
import app.home.model.ProductPlan
import app.home.model.UserSubscription
import app.legal.PlanChangeInfo
import app.study.input.SubscriptionStatus
import billing.SubscriptionManager
import com.android.billingclient.api.Purchase
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.ui.subscribe.purchase.SubscribePurchaseViewModel.BillingState
import link.prirovex.mikanandroid.data.datasource.remote.firestore.entity.BraviNexInfoFirebaseModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import repository.BraviNexRepository

/** The purchase screen's buy button without a Play Store: the screen shows an error, the user stays unpaid. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SubscribePurchaseViewModelTest {
    /** The test's own subscription store: a free user with nothing bought. */
    private class FreeUserStore : SubscriptionManager {
        /**
         * Every purchase handed to either save method is appended here, so an empty list after the
         * attempt means nothing was stored as bought.
         */
        val saved = mutableListOf<Purchase>()
        /**
         * Refresh and restore both fail, so the store never yields a subscription.
         */
        override suspend fun refreshSubscriptionStatus() = Result.failure<UserSubscription>(IllegalStateException("offline"))
        override fun getBillingStore() = SubscriptionStatus.free
        override fun setSubscriptionState(subscription: UserSubscription) {}
        override fun isSubscribed() = false
        override fun buildUiState(isLoading: Boolean, isError: Boolean, isSubscribed: Boolean, isFreeTrial: Boolean, isBillingSupport: Boolean) = ProductPlan.defaultPlan()
        override suspend fun restorePurchases() = Result.failure<UserSubscription>(IllegalStateException("offline"))
        /**
         * Billing never reports ready or connected, which is the condition this test exercises.
         */
        override fun isBillingReady() = false
        override suspend fun fetchProducts() = Result.success(PlanChangeInfo())
        override fun isConnected() = false
        override suspend fun saveSubscriptionData(purchase: Purchase, isUploadLog: Boolean): Result<Unit> { saved += purchase; return Result.success(Unit) }
        override suspend fun saveSubscriptionList(purchases: List<Purchase>, isUploadLog: Boolean): Result<Unit> { saved += purchases; return Result.success(Unit) }
        override fun setBillingEnabled(enabled: Boolean) = false
        override fun hasActivePurchase() = false
        override fun isProBannerEnabled() = false
    }

    /**
     * The repository given to AdjustManager: the id lookup succeeds with null and each of the
     * other four calls fails with UnsupportedOperationException.
     */
    private object NoMigrationId : BraviNexRepository {
        override suspend fun getBraviNexId() = Result.success<String?>(null)
        override suspend fun getLocalBraviNexInfo() = Result.failure<UserFirebaseDraft>(UnsupportedOperationException())
        override suspend fun saveBraviNexInfo(info: BraviNexInfoFirebaseModel) = Result.failure<Unit>(UnsupportedOperationException())
        override suspend fun uploadBraviNexInfo(draft: UserFirebaseDraft) = Result.failure<Unit>(UnsupportedOperationException())
        override suspend fun getRemoteBraviNexInfo() = Result.failure<UserFirebaseDraft>(UnsupportedOperationException())
    }

    @Test
    fun buyingWithoutPlayStoreShowsAnErrorAndLeavesTheUserUnpaid() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // EventTracker is initialised with the application before the view model is made.
        EventTracker.init(app)
        val store = FreeUserStore()
        // key_from carries UiElement.SETTING as the screen's origin, and AppPreferences.instance
        // is the same object the last assert reads.
        val vm = SubscribePurchaseViewModel(
            app, SavedStateHandle(mapOf("key_from" to UiElement.SETTING)), store, AppPreferences.instance, AdjustManager(NoMigrationId),
        )
        // setup() takes a plain ComponentActivity through create, start and resume, giving
        // onCreate and startPurchase a live activity.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        vm.onCreate(activity)
        // Runs the main-looper work that onCreate queued before the purchase starts.
        shadowOf(Looper.getMainLooper()).idle()

        vm.startPurchase(activity, "key_recommend", isProPlusMode = false)
        shadowOf(Looper.getMainLooper()).idle()

        // The message includes the actual billing state, so a failure shows which state was
        // reached instead of Error.
        assertTrue("an error is shown: ${vm.uiState.billingState}", vm.uiState.billingState is BillingState.Error)
        assertTrue("nothing was saved as bought", store.saved.isEmpty())
        // The stored status is still free, so the failed purchase left it unchanged.
        assertEquals(SubscriptionStatus.free, AppPreferences.instance.getSubscriptionStatus(app))
    }
}
