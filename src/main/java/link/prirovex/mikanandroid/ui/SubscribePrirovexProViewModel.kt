/*
 * Drives the Pro subscription screen: it picks A/B title texts, decides whether the user is still
 * within a day of install, opens the subscribe page or purchase dialog, and turns billing outcomes
 * into UI states. Billing results arrive through the BillingViewModel overrides at the bottom. A
 * successful subscription is first saved through subscriptionRepository, then handlePurchase logs
 * analytics, marks the user Pro in preferences and, when the product maps to a Realm course, sends
 * that course to the server before reporting success. Every outcome is published as a UiState on
 * result, and the screen arguments are read from savedStateHandle each time they are accessed.
 */
package link.prirovex.mikanandroid.ui

import analytics.ExtraKey
import analytics.PrirovexProHelper
import analytics.ProAnalytics
import tracking.ProExplainSource as SubscriptionImpressionChannel
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.ProductDetails
import com.google.firebase.analytics.FirebaseAnalytics
import database.RealmHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.realm.Realm
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.launch
import link.mikan.mikanandroid.PrirovexApplication
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.PrirovexV1Service
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.PrirovexV1ServiceCreator
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.request.UserRequest
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.response.UserResponse
import link.prirovex.mikanandroid.ui.viewmodel.BillingViewModel
import org.threeten.bp.Duration
import org.threeten.bp.Instant
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import preferences.UserPreferences
import billing.SubscriptionManager as SubscriptionRepository
import link.mikan.mikanandroid.ui.subscribe.OfferTarget
import utils.Campaign
import app.util.Logger
import java.util.HashMap
import java.util.Random

class SubscribePrirovexProViewModel(
    context: Context,
    private val savedStateHandle: SavedStateHandle,
    private val subscriptionRepository: SubscriptionRepository,
) : BillingViewModel(context) {

    /**
     * Outcomes observed by the screen: Error covers billing setup failures and failed
     * verification, NewSubscriptionFailure covers a failed purchase flow, and
     * NewSubscriptionSuccess carries the purchase.
     */
    sealed class UiState {
        data class Error(val billingResponseErrorType: BillingViewModel.BillingErrorType) : UiState()

        data class NewSubscriptionFailure(val billingResponseErrorType: BillingViewModel.BillingErrorType) : UiState()

        /**
         * updateCourse is true only when handlePurchase found a course for the product and the
         * course update call has finished, whether or not that call succeeded.
         */
        data class NewSubscriptionSuccess(
            val purchase: Purchase,
            val updateCourse: Boolean = false,
        ) : UiState()
    }

    /**
     * The cast throws ClassCastException if the view model is built with any other Context, such
     * as an Activity.
     */
    private val application = context as PrirovexApplication

    private val resultData = MutableLiveData<UiState>()
    val result: LiveData<UiState> = resultData

    // Each text randomly uses the A or B remote config variant, falling back to the bundled string
    private val topTitle: String =
        application.getRemoteString(
            if (Random().nextInt() % 2 == 0) {
                "subscribeProTopA_android"
            } else {
                "subscribeProTopB_android"
            },
        ).ifEmpty { context.getString(R.string.subscribe_pro_top_title) }

    /**
     * Each text draws its own random number, so a title from variant A can be shown with a message
     * from variant B. Negative draws give -1 from % 2, so they fall to B; for example, -7 % 2 is
     * -1.
     */
    private val topMessage: String =
        application.getRemoteString(
            if (Random().nextInt() % 2 == 0) {
                "subscribeProSubMessageA_android"
            } else {
                "subscribeProSubMessageB_android"
            },
        ).ifEmpty { context.getString(R.string.subscribe_pro_top_message) }

    private val skipLabel: String =
        application.getRemoteString(
            if (Random().nextInt() % 2 == 0) {
                "subscribeProSkipTitleA_android"
            } else {
                "subscribeProSkipTitleB_android"
            },
        ).ifEmpty { context.getString(R.string.subscribe_pro_top_skip_button_label) }

    val installDateTime: LocalDateTime?
    val currentDateTime: LocalDateTime = LocalDateTime.now().atZone(ZoneId.systemDefault()).toLocalDateTime()

    private val eligible: Boolean

    init {
        val installDate = UserPreferences.getInstance().getInstallDate(context)
        installDateTime = installDate?.let {
            Instant.ofEpochMilli(it.time).atZone(ZoneId.systemDefault()).toLocalDateTime()
        }
        // Eligible only when an install date exists, the user is neither an initial nor a renewal
        // user, and fewer than 24 whole hours have passed. toHours truncates, so 23h59m gives 23
        // and passes, while 24h00m fails. A missing install date gives false.
        eligible = installDateTime?.let {
            val duration = Duration.between(it, currentDateTime)
            val isEligibleUser =
                !UserPreferences.getInstance().isInitialUser(context) &&
                    !UserPreferences.getInstance().isRenewalUser(context)
            duration.toHours() < 24 && isEligibleUser
        } ?: false
    }

    /**
     * Sends the purchase to PrirovexProHelper together with the current experiment arms, so the
     * event can be split by A/B group.
     */
    private fun trackPurchase(details: ProductDetails) {
        val recommendQueryArm = application.getRemoteString("ab_recommend_reminder_after_purchase")
        val experimentProperties =
            hashMapOf(
                "ab_recommend_reminder_after_purchase" to recommendQueryArm,
                "enabled_redesign_for_android" to
                    UserPreferences.getInstance().isRedesignEnabled(application).toString(),
                "db_renewal_android" to UserPreferences.getInstance().isRenewalEnabled(application).toString(),
            )
        PrirovexProHelper.recordPurchase(
            details.productId,
            details.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()?.formattedPrice ?: "",
            details.title,
            banner,
            subscriptionFrom,
            extras,
            experimentProperties,
        )
    }

    /**
     * campaign and subscriptionFrom throw NullPointerException when their keys are absent, so the
     * screen must always be given both; banner falls back to empty and extras may be null.
     */
    val campaign: Campaign
        get() = savedStateHandle.get<Campaign>("key_campaign")!!

    private val subscriptionFrom: SubscriptionImpressionChannel
        get() = savedStateHandle.get<SubscriptionImpressionChannel>("key_from")!!

    private val banner: String
        get() = savedStateHandle.get<String>("key_banner") ?: ""

    private val extras: HashMap<ExtraKey, String>?
        get() = savedStateHandle.get<HashMap<ExtraKey, String>>("key_extras")

    /**
     * Sends the chosen course to the user endpoint. runCatching turns any thrown error into a
     * logged failure, and onUpdateFinished runs on both paths, so the caller always goes on to
     * report success.
     */
    private fun updateUserCourse(
        userPreferences: UserPreferences,
        courseId: Int,
        onUpdateFinished: () -> Unit,
    ) {
        val service: PrirovexV1Service = PrirovexV1ServiceCreator.getService(application)
        viewModelScope.launch {
            runCatching { service.putUser(userPreferences.getUserId(application), UserRequest(courseId = courseId)) }
                .fold({ response -> onUpdateSuccess(onUpdateFinished, response) }, { error -> onUpdateError(onUpdateFinished, error) })
        }
    }

    private fun onUpdateError(
        onUpdateFinished: () -> Unit,
        e: Throwable?,
    ) {
        Logger.error(e?.message)
        onUpdateFinished()
    }

    private fun onUpdateSuccess(
        onUpdateFinished: () -> Unit,
        response: UserResponse,
    ) {
        onUpdateFinished()
    }

    val isEligible: Boolean
        get() = eligible

    fun openSubscribePage() {
        PrirovexProHelper.showSubscribePage(
            banner,
            topTitle,
            topMessage,
            skipLabel,
            subscriptionFrom,
            extras,
            application,
        )
    }

    /**
     * Order matters: analytics are recorded and Pro status, start date and plan are saved before
     * the course lookup, so local state is already updated by the time any UiState is posted.
     */
    fun handlePurchase(
        purchase: Purchase,
        skuDetails: ProductDetails,
    ) {
        val prirovexProductId = skuDetails.productId
        trackPurchase(skuDetails)
        // save pro status
        val userPreferences = UserPreferences.getInstance()
        userPreferences.setPro(application, true)
        userPreferences.saveStartSubscriptionDate(application)
        ProAnalytics.setSubscribed(true)
        userPreferences.setPlan(application, "Normal")

        // use closes the Realm instance after the lookup, and only the course ID leaves the block.
        val courseId = Realm.getDefaultInstance().use { RealmHelper.findCourseId(it, prirovexProductId, true) }
        if (courseId == null) {
            resultData.postValue(UiState.NewSubscriptionSuccess(purchase))
        } else {
            // Success is posted only after the server call returns, so the screen does not move on
            // before the course change is sent.
            updateUserCourse(userPreferences, courseId) {
                resultData.postValue(UiState.NewSubscriptionSuccess(purchase, true))
            }
        }
    }

    fun showPurchaseUi(courseId: Int) {
        PrirovexProHelper.showPurchaseDialog(courseId, topTitle, topMessage, skipLabel, application)
    }

    /**
     * Before the billing flow starts, logs an analytics event whose userId carries a
     * "#requestPurchase" suffix to mark the request step.
     */
    override fun onBeforeLaunch() {
        val userPreferences = UserPreferences.getInstance()
        val firebaseAnalytics = FirebaseAnalytics.getInstance(application)
        val bundle =
            Bundle().apply {
                putString("userId", "${userPreferences.getUserId(application)}#requestPurchase")
            }
        firebaseAnalytics.logEvent("subscribe_prirovex_pro_before_ver2", bundle)
    }

    /**
     * postValue lets these hooks be called from any thread; LiveData keeps only the latest value
     * if several are posted before delivery.
     */
    override fun onBillingFailed(billingResponseErrorType: BillingErrorType) {
        resultData.postValue(UiState.Error(billingResponseErrorType))
    }

    override fun onSubscriptionFailed(billingResponseErrorType: BillingErrorType) {
        resultData.postValue(UiState.NewSubscriptionFailure(billingResponseErrorType))
    }

    override fun onSubscriptionSucceeded(
        purchase: Purchase,
        skuDetails: ProductDetails,
        offerDetails: ProductDetails.SubscriptionOfferDetails?,
        offer: OfferTarget?,
    ) {
        // The purchase is saved through the repository before any local Pro state is set; only a
        // successful save leads to handlePurchase, and every other result posts a generic Error.
        viewModelScope.launch {
            val isVerified = subscriptionRepository.saveSubscriptionData(purchase).isSuccess
            if (isVerified == true) {
                handlePurchase(purchase, skuDetails)
            } else if (isVerified == false) {
                resultData.postValue(UiState.Error(BillingErrorType.Error))
            } else {
                resultData.postValue(UiState.Error(BillingErrorType.Error))
            }
        }
    }

    companion object
}
