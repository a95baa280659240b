/*
 * Backs the subscription screen. It picks A/B remote texts once at construction and reads the
 * caller's arguments from SavedStateHandle for analytics. It also turns BillingViewModel callbacks
 * into ViewState values on `state`. A successful purchase is verified through the repository
 * first. It then marks the account as pro, and if the purchased sku maps to a course, the course
 * is set on the server before success is posted. Billing errors become Error, and failed purchases
 * become NewSubscriptionFailure.
 */
package link.prirovex.mikanandroid.legacy.ui

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.google.firebase.analytics.FirebaseAnalytics
import hl.AnalyticsLogger
import hl.AnalyticsTracker
import hl.ExtrasKey
import hl.SubscriptionImpressionChannel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import java.util.HashMap
import java.util.Random
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.PrirovexApplication
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.legacy.data.api.v1.PrirovexV1ServiceCreator
import link.prirovex.mikanandroid.legacy.data.api.v1.request.UserRequest
import link.prirovex.mikanandroid.legacy.data.api.v1.response.UserResponse
import link.prirovex.mikanandroid.legacy.viewmodel.BillingViewModel
import link.prirovex.mikanandroid.legacy.viewmodel.BillingViewModel.BillingErrorType
import ll.AccountManager
import lm.Campaign
import lm.ErrorReporter
import ml.CourseQueries
import el.SubscriptionRepository

class SubscribePrirovexProViewModel(
    context: Context,
    private val savedStateHandle: SavedStateHandle,
    private val subscriptionRepository: SubscriptionRepository
) : BillingViewModel(context) {
    /**
     * The context passed in must be the PrirovexApplication instance, otherwise construction
     * throws a ClassCastException.
     */
    private val app = context as PrirovexApplication
    private val mutableState = MutableLiveData<ViewState>()
    /**
     * Updates go through postValue, so the callbacks and coroutines below may publish from any
     * thread; observers may see only the latest of several quick posts.
     */
    val state: LiveData<ViewState> = mutableState

    /**
     * These three are fixed in init, so every later analytics call reports the same texts the
     * screen showed.
     */
    val title: String
    val message: String
    val skipButtonLabel: String

    sealed class ViewState {
        /**
         * updateCourse is true once the server course update has finished, whether that call
         * succeeded or failed.
         */
        data class NewSubscriptionSuccess(
            val purchase: Purchase,
            val updateCourse: Boolean = false
        ) :
            ViewState()

        data class NewSubscriptionFailure(val billingResponseErrorType: BillingErrorType) :
            ViewState()

        data class Error(val billingResponseErrorType: BillingErrorType) : ViewState()
    }

    /**
     * The three choices are independent, so one screen can mix title A with message B. A negative
     * odd draw such as -3 gives rem(2) == -1, which also selects B.
     */
    init {
        // Each text randomly uses its A or B remote variant, falling back to the bundled string when empty
        title = app.remoteString(
            if (Random().nextInt().rem(2) == 0)
                "subscribeProTopA_android" else "subscribeProTopB_android"
        ).ifEmpty { context.getString(R.string.subscribe_pro_top_title) }
        message = app.remoteString(
            if (Random().nextInt().rem(2) == 0)
                "subscribeProSubMessageA_android" else "subscribeProSubMessageB_android"
        ).ifEmpty { context.getString(R.string.subscribe_pro_top_message) }
        skipButtonLabel = app.remoteString(
            if (Random().nextInt().rem(2) == 0)
                "subscribeProSkipTitleA_android" else "subscribeProSkipTitleB_android"
        ).ifEmpty { context.getString(R.string.subscribe_pro_top_skip_button_label) }
    }

    /**
     * A missing banner argument becomes an empty string.
     */
    private fun getBanner() = savedStateHandle.get<String>("key_banner").orEmpty()
    /**
     * The "key_from" argument must be present and be a SubscriptionImpressionChannel, or the cast
     * throws.
     */
    private fun getImpressionChannel() =
        savedStateHandle.get<Any>("key_from") as SubscriptionImpressionChannel

    /**
     * This returns null when no extras were passed, and that null is forwarded to analytics as is.
     */
    @Suppress("UNCHECKED_CAST")
    private fun getExtras() = savedStateHandle.get<HashMap<ExtrasKey, String>?>("key_extras")

    /**
     * Like getImpressionChannel, this throws if "key_campaign" is missing or is not a Campaign.
     */
    fun getCampaign(): Campaign = savedStateHandle.get<Any>("key_campaign") as Campaign

    fun openSubscriptionPage() {
        AnalyticsTracker.logSubscribeOpen(
            topic = getBanner(),
            h1 = title,
            h2 = message,
            buttonText = skipButtonLabel,
            from = getImpressionChannel(),
            extras = getExtras(),
            context = app
        )
    }

    /**
     * Analytics and the account flags are updated before the course lookup. The Realm instance is
     * closed by `use` after the query. When the sku has no course, success is posted at once.
     * Otherwise it is posted only after the server round trip completes.
     */
    fun handlePurchase(purchase: Purchase, skuDetails: SkuDetails) {
        logPurchase(skuDetails)
        val am = AccountManager.getInstance()
        am.setPro(app, true)
        am.saveStartSubscriptionDate(app)
        AnalyticsLogger.setSubscribed(true)
        am.setSubscriptionType(app, "Normal")
        val courseId = Realm.getDefaultInstance().use { realm ->
            CourseQueries.findCourseId(realm, skuDetails.sku, true)
        }
        if (courseId != null) {
            updateCourse(am, courseId) {
                mutableState.postValue(ViewState.NewSubscriptionSuccess(purchase, true))
            }
        } else {
            mutableState.postValue(ViewState.NewSubscriptionSuccess(purchase))
        }
    }

    /**
     * The two account flags are sent as "true"/"false" strings alongside the raw remote A/B value.
     */
    private fun logPurchase(skuDetails: SkuDetails) {
        val abRecommendReminderAfterPurchase = app.remoteString(KEY_REMINDER_AFTER_PURCHASE)
        val extra = HashMap<String, String>().apply {
            put(KEY_REMINDER_AFTER_PURCHASE, abRecommendReminderAfterPurchase)
            put(
                "enabled_redesign_for_android",
                AccountManager.getInstance().isRedesignEnabled(app).toString()
            )
            put(
                "db_renewal_android",
                AccountManager.getInstance().isDbRenewalEnabled(app).toString()
            )
        }
        AnalyticsTracker.logPurchase(
            skuDetails.sku,
            skuDetails.price,
            skuDetails.title,
            getBanner(),
            getImpressionChannel(),
            getExtras(),
            extra
        )
    }

    fun showCoursePage(courseId: Int) {
        AnalyticsTracker.logShowCourse(
            id = courseId,
            h1 = title,
            h2 = message,
            buttonText = skipButtonLabel,
            context = app
        )
    }

    /**
     * The PUT runs on the io scheduler and its result is delivered on the main thread. Both the
     * success and the error path call onUpdateFinished, so the caller always gets its callback.
     */
    private fun updateCourse(
        accountManager: AccountManager,
        courseId: Int,
        onUpdateFinished: () -> Unit
    ) {
        val service = PrirovexV1ServiceCreator.getService(app)
        val userId = accountManager.getUserId(app)
        val request = UserRequest().setCourseId(courseId)
        service.putUser(userId, request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onUpdateSucceeded(onUpdateFinished, it) }, {
                onUpdateFailed(
                    onUpdateFinished,
                    it
                )
            })
    }

    private fun onUpdateSucceeded(onUpdateFinished: () -> Unit, response: UserResponse) {
        onUpdateFinished()
    }

    /**
     * The error is reported, but the purchase is still treated as a success for the UI.
     */
    private fun onUpdateFailed(onUpdateFinished: () -> Unit, e: Throwable) {
        ErrorReporter.reportError(e)
        onUpdateFinished()
    }

    /**
     * For a user id of 42, the logged userId parameter is "42#requestPurchase".
     */
    override fun onPurchaseFlowStart() {
        val am = AccountManager.getInstance()
        val firebaseAnalytics = FirebaseAnalytics.getInstance(app)
        val bundle = Bundle()
        bundle.putString(
            "userId",
            am.getUserId(app).toString() + "#requestPurchase"
        )
        firebaseAnalytics.logEvent("subscribe_prirovex_pro_before_ver2", bundle)
    }

    override fun onBillingError(billingResponseErrorType: BillingErrorType) {
        mutableState.postValue(ViewState.Error(billingResponseErrorType))
    }

    /**
     * A failed purchase is kept apart from the general billing Error above, so the screen can
     * react to it differently.
     */
    override fun onPurchaseFailed(billingResponseErrorType: BillingErrorType) {
        mutableState.postValue(ViewState.NewSubscriptionFailure(billingResponseErrorType))
    }

    /**
     * Verification runs in viewModelScope and is cancelled if the view model is cleared first.
     * Only a true result proceeds. False and the else branch, which covers a null result, both
     * post a generic Error.
     */
    override fun onPurchaseSuccess(purchase: Purchase, skuDetails: SkuDetails) {
        viewModelScope.launch {
            when (subscriptionRepository.verifyPurchase(purchase)) {
                true -> {
                    handlePurchase(purchase, skuDetails)
                }
                false -> {
                    mutableState.postValue(ViewState.Error(BillingErrorType.Error))
                }
                else -> {
                    mutableState.postValue(ViewState.Error(BillingErrorType.Error))
                }
            }
        }
    }

    companion object {
        /**
         * The same string is used as the remote-config key and as the analytics extra name.
         */
        private const val KEY_REMINDER_AFTER_PURCHASE = "ab_recommend_reminder_after_purchase"
    }
}
