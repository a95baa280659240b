/*
 * Holds the state for the plan change screen and drives a subscription change through the billing
 * callbacks it inherits. loadData fetches the current plan and the plans it can move to, then
 * preselects one; selectPlan changes that choice, and startPurchase launches either a replacement
 * of the current subscription or a fresh purchase. The billing callbacks write the outcome into
 * billingState as a PlanChangeEvent. On success the purchase is saved first, and only then are the
 * amount and analytics reported. Every state change goes through setState with a copy of the
 * current PlanChangeUiState.
 */
package link.mikan.mikanandroid.ui.subscribe.plan_change

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import analytics.SubscriptionEvents
import analytics.UiElement
import app.analytics.adjust.AdjustManager
import app.util.Logger
import app.util.ProductPlan
import billing.SubscriptionManager
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import kotlinx.coroutines.launch
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.ui.subscribe.OfferTarget
import link.mikan.mikanandroid.ui.subscribe.isFree
import link.mikan.mikanandroid.ui.subscribe.isProExceptBooks
import link.prirovex.mikanandroid.ui.subscribe.plan_change.PlanChangeUiState
import link.prirovex.mikanandroid.ui.viewmodel.BillingViewModel

/**
 * Gets context, the subscription manager, preferences and the attribution tracker through its
 * constructor, and passes context on to BillingViewModel.
 */
class PlanChangeViewModel(
    private val context: Context,
    private val subscriptionRepository: SubscriptionManager,
    private val userManager: AppPreferences,
    private val adjustManager: AdjustManager
) : BillingViewModel(context) {

    companion object

    /**
     * Backed by Compose state, so a composable reading getState() recomposes on each setState. The
     * initial value reads preferences while the object is being built, which works because
     * constructor properties are assigned before this initializer runs.
     */
    private val _state = mutableStateOf(
        PlanChangeUiState(
            hasActiveSubscription = hasActiveSubscription()
        )
    )

    /**
     * Gates all five billing callback overrides: while false, billing results are dropped and
     * leave the state unchanged.
     */
    private var enabled: Boolean = true

    fun getState(): PlanChangeUiState {
        return _state.value
    }

    fun isSubscribed(): Boolean = subscriptionRepository.isBillingReady()

    fun trackPlanChangeView() {
        SubscriptionEvents.openChangePlanFaq()
    }

    fun trackPlanChangeSettings() {
        SubscriptionEvents.updatePlan(
            UiElement.SETTING,
            getState().currentSelectedItem,
            getState().planChangeInfoModel.currentPlan.productId,
            getState().isUpgradePlan,
            getState().isDowngradePlan
        )
    }

    fun trackSettingsClosed() {
        SubscriptionEvents.cancelPlan()
    }

    fun trackCurrentPlan(currentPlanId: String) {
        SubscriptionEvents.impressionChangePlan(UiElement.SETTING, currentPlanId)
    }

    fun hasActiveSubscription(): Boolean {
        return isFree(userManager.getPlanType(context)) || userManager.isPrirovexTrial(context)
    }

    /**
     * Returns the launched Job. It does nothing unless shouldLoad is true, and once data is loaded
     * it only runs again with isForceLoad.
     */
    fun loadData(shouldLoad: Boolean = false, isForceLoad: Boolean = false) = viewModelScope.launch {
        if (!shouldLoad) return@launch
        if (getState().isLoadedData && !isForceLoad) return@launch
        val changePlanResultSuccess =
            subscriptionRepository.fetchProducts().onSuccess { planChangeInfoModel ->
                val upgradePlan = planChangeInfoModel.upgradePlans.firstOrNull()
                // Upgrades take priority over downgrades. With no upgrade plans and downgrades [A,
                // B], A is preselected with isUpgradePlan false and isDowngradePlan true. If both
                // lists are empty, first() throws.
                val plan = upgradePlan ?: planChangeInfoModel.downgradePlans.first()
                val isUpgradePlan = upgradePlan != null
                val isDowngradePlan = upgradePlan == null
                trackCurrentPlan(planChangeInfoModel.currentPlan.productId)
                setState(
                    getState().copy(
                        currentSelectedItem = plan.productId,
                        isUpgradePlan = isUpgradePlan,
                        isDowngradePlan = isDowngradePlan,
                        planChangeInfoModel = planChangeInfoModel,
                        isLoadedData = true
                    )
                )
            }
        // A failed fetch is only logged; isLoadedData stays false, so the next loadData call
        // retries.
        changePlanResultSuccess.onFailure { it: Throwable -> Logger.d(it) }
    }

    /**
     * Persists the purchase before anything else. Tracking and the success event happen only if
     * saving works, and isPurchasedFlowCompleted becomes true on both outcomes.
     */
    fun onSubscriptionSuccess(
        updateCourse: Boolean,
        purchase: Purchase,
        productDetails: ProductDetails,
        offerDetails: ProductDetails.SubscriptionOfferDetails?,
        offerTarget: OfferTarget?
    ) {
        viewModelScope.launch {
            val result = subscriptionRepository.saveSubscriptionData(purchase)
            if (result.isSuccess) {
                setState(getState().copy(isPurchasedFlowCompleted = true))
                onSubscriptionAndAcknowledgeSuccess(
                    updateCourse,
                    purchase,
                    productDetails,
                    offerDetails,
                    offerTarget
                )
            }
            result.onFailure {
                Logger.d(it)
                setState(
                    getState().copy(
                        billingState = PlanChangeEvent.Error(BillingErrorType.Error),
                        isPurchasedFlowCompleted = true
                    )
                )
            }
        }
    }

    fun resetState() {
        setState(getState().copy(billingState = PlanChangeEvent.ResetState))
    }

    fun setEnabled(enable: Boolean) {
        enabled = enable
    }

    /**
     * Reports a general Error and ends the purchase flow.
     */
    override fun onBillingFailed(billingResponseErrorType: BillingErrorType) {
        if (!enabled) return
        setState(
            getState().copy(
                billingState = PlanChangeEvent.Error(billingResponseErrorType),
                isPurchasedFlowCompleted = true
            )
        )
    }

    /**
     * Unlike onPurchaseFailed, this leaves isPurchasedFlowCompleted as it was.
     */
    override fun onSubscriptionFailed(billingResponseErrorType: BillingErrorType) {
        if (!enabled) return
        setState(
            getState().copy(
                billingState = PlanChangeEvent.SubscriptionFailure(billingResponseErrorType)
            )
        )
    }

    /**
     * When the plan type counts as pro except books, this sets an ItemNotOwned error and returns
     * before the purchase flow is marked as started.
     */
    fun startPurchase(activity: Activity) {
        if (isProExceptBooks(userManager.getPlanType(context))) {
            setState(
                getState().copy(
                    billingState = PlanChangeEvent.Error(BillingErrorType.ItemNotOwned)
                )
            )
            return
        }
        setState(getState().copy(isPurchasedFlowCompleted = false))
        val selectedPlan = ProductPlan.findById(getState().currentSelectedItem)
        // Whether the selected id contains "plus" is passed to the manager, and its return value
        // decides whether this counts as a new subscription.
        val isNewSubscription = subscriptionRepository.setBillingEnabled(selectedPlan.id.contains("plus"))
        // A replacement needs both a purchase token and a current product id; if either is empty,
        // a fresh purchase is launched instead, with the limited offer target only for a new
        // subscription.
        if (getState().planChangeInfoModel.purchaseToken.isNotEmpty() && getState().planChangeInfoModel.currentPlan.productId.isNotEmpty()) {
            launchSubscriptionUpgrade(
                activity,
                selectedPlan,
                getState().planChangeInfoModel.currentPlan.productId,
                getState().planChangeInfoModel.purchaseToken,
                isNewSubscription
            )
        } else {
            launchSubscriptionWithOffer(
                activity,
                selectedPlan,
                if (isNewSubscription) OfferTarget.TARGET_LIMITED_OFFER else null
            )
        }
    }

    /**
     * Replaces the whole state. Callers build it with copy(), so fields they don't name carry
     * over.
     */
    fun setState(planChangeUiState: PlanChangeUiState) {
        _state.value = planChangeUiState
    }

    /**
     * In-app purchases go through the shared success path with updateCourse true.
     */
    override fun onInAppPurchaseSucceeded(
        purchase: Purchase,
        productDetails: ProductDetails,
        offerDetails: ProductDetails.SubscriptionOfferDetails?,
        offerTarget: OfferTarget?
    ) {
        if (!enabled) return
        onSubscriptionSuccess(true, purchase, productDetails, offerDetails, offerTarget)
    }

    /**
     * Stores the chosen plan along with its direction flags, which later feed the settings and
     * subscription analytics.
     */
    fun selectPlan(planId: String, isUpgradePlan: Boolean, isDowngradePlan: Boolean) {
        setState(
            getState().copy(
                currentSelectedItem = planId,
                isUpgradePlan = isUpgradePlan,
                isDowngradePlan = isDowngradePlan
            )
        )
    }

    override fun onPurchaseFailed(billingResponseErrorType: BillingErrorType) {
        if (!enabled) return
        setState(
            getState().copy(
                billingState = PlanChangeEvent.SubscriptionFailure(billingResponseErrorType),
                isPurchasedFlowCompleted = true
            )
        )
    }

    /**
     * Subscription purchases take the shared success path with updateCourse false, so the stored
     * upgrade and downgrade flags are reported.
     */
    override fun onSubscriptionSucceeded(
        purchase: Purchase,
        productDetails: ProductDetails,
        offerDetails: ProductDetails.SubscriptionOfferDetails?,
        offerTarget: OfferTarget?
    ) {
        if (!enabled) return
        onSubscriptionSuccess(false, purchase, productDetails, offerDetails, offerTarget)
    }

    private fun trackSubscription(
        productDetails: ProductDetails,
        offerDetails: ProductDetails.SubscriptionOfferDetails?,
        isUpgradePlan: Boolean,
        isDowngradePlan: Boolean,
        offerTarget: OfferTarget?
    ) {
        SubscriptionEvents.startSubscription(
            productDetails,
            UiElement.SETTING,
            isUpgradePlan,
            isDowngradePlan,
            offerDetails,
            offerTarget
        )
    }

    /**
     * Works out the amount reported to attribution, logs the subscription start, records the start
     * date, and ends by posting SubscriptionSuccess.
     */
    private fun onSubscriptionAndAcknowledgeSuccess(
        updateCourse: Boolean,
        purchase: Purchase,
        productDetails: ProductDetails,
        offerDetails: ProductDetails.SubscriptionOfferDetails?,
        offerTarget: OfferTarget?
    ) {
        val userManager = AppPreferences.getInstance()
        // Without an offer target, the catalogue price of the purchased product is used.
        val amount: Double = if (offerTarget != null) {
            // Any present offer tag list selects the offer prices
            if (offerDetails?.offerTags?.contains(offerTarget.offerTag) != null) {
                val planName = ProductPlan.findById(productDetails.productId)
                // Inside the offer branch, PRO_ANNUAL reports 6000.0 and PRO_PLUS_ANNUAL reports
                // 9600.0; every other plan keeps its catalogue price.
                when (planName) {
                    ProductPlan.PRO_ANNUAL -> 6000.0
                    ProductPlan.PRO_PLUS_ANNUAL -> 9600.0
                    else -> ProductPlan.findById(productDetails.productId).price
                }
            } else {
                ProductPlan.findById(productDetails.productId).price
            }
        } else {
            ProductPlan.findById(productDetails.productId).price
        }
        // The attribution call runs in its own coroutine, so the steps below do not wait for it.
        viewModelScope.launch {
            adjustManager.trackSubscription(amount)
        }
        // Purchases coming from the in-app path are reported as neither an upgrade nor a
        // downgrade.
        if (updateCourse) {
            trackSubscription(productDetails, offerDetails, false, false, offerTarget)
        } else {
            trackSubscription(
                productDetails,
                offerDetails,
                getState().isUpgradePlan,
                getState().isDowngradePlan,
                offerTarget
            )
        }
        userManager.saveStartSubscriptionDate(context)
        if (offerTarget != null && offerDetails != null) {
            val offerTagFound = offerDetails.offerTags?.contains(offerTarget.offerTag)
            if (offerTagFound != null) {
                userManager.setPrirovexTrial(context, false)
            }
        }
        // updateCourse is not passed along here, so the event keeps its default of false.
        setState(
            getState().copy(
                billingState = PlanChangeEvent.SubscriptionSuccess(purchase)
            )
        )
    }

    /**
     * These are the values of billingState that the screen reacts to. ResetState clears an event
     * once it has been handled.
     */
    sealed class PlanChangeEvent {
        data class SubscriptionSuccess(private val purchase: Purchase, private val updateCourse: Boolean = false) : PlanChangeEvent()
        data class SubscriptionFailure(private val billingResponseErrorType: BillingErrorType) : PlanChangeEvent()
        data class Error(val billingResponseErrorType: BillingErrorType) : PlanChangeEvent()
        object ResetState : PlanChangeEvent()
    }
}
