/*
 * Drives the subscription purchase screen. It keeps one Compose-observed SubscribePurchaseUiState
 * and builds it from saved navigation arguments, stored preferences and the billing repository. It
 * turns the user's tab, side, plan and period choices into a product and offer for the billing
 * flow. initUiState should run before startPurchase, which reads the subscription status,
 * admin-pro flag and offer flags that initUiState fills in. Billing callbacks write a BillingState
 * into the UI state, and a successful purchase is saved through the repository before analytics,
 * preferences and the success state are updated.
 */
package link.mikan.mikanandroid.ui.subscribe.purchase

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.analytics.adjust.AdjustManager
import app.home.model.BookTag
import app.util.Logger
import app.util.ProductPlan
import app.util.SubscribeReminderPolicy
import billing.SubscriptionManager
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails
import com.android.billingclient.api.Purchase
import java.time.LocalDate
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import link.mikan.mikanandroid.ImageIds
import link.mikan.mikanandroid.ResourceIds
import analytics.SubscriptionEvents
import analytics.UiElement as SubscriptionImpressionChannel
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.data.model.Genre
import link.mikan.mikanandroid.ui.subscribe.BillingPeriod
import link.mikan.mikanandroid.ui.subscribe.OfferTarget
import link.mikan.mikanandroid.ui.subscribe.isFree
import link.mikan.mikanandroid.ui.subscribe.isPro
import link.mikan.mikanandroid.ui.subscribe.isProExceptBooks
import link.mikan.mikanandroid.ui.subscribe.isProPlus
import link.prirovex.mikanandroid.ui.subscribe.purchase.SubscribePurchaseUiState
import link.prirovex.mikanandroid.ui.viewmodel.BillingViewModel
import link.prirovex.mikanandroid.ui.viewmodel.BillingViewModel.BillingErrorType
import link.prirovex.mikanandroid.data.datasource.remote.firestore.entity.TagFirebaseModel
import org.threeten.bp.Duration
import org.threeten.bp.Instant
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import subscribe.purchase.PlanMode
import subscribe.purchase.PlanTab
import subscribe.purchase.Side

/**
 * Inherits the billing launch and result callbacks from BillingViewModel. Every UI change goes
 * through setUiState, which replaces the whole state object with a copy.
 */
class SubscribePurchaseViewModel(
    private val context: Context,
    private val savedStateHandle: SavedStateHandle,
    private val subscriptionRepository: SubscriptionManager,
    private val userManager: AppPreferences,
    private val adjustManager: AdjustManager,
) : BillingViewModel(context) {

    companion object

    /**
     * Public and mutable, and read by getImpressionChannel, isFromProPlus, buildPlanDescription,
     * computePlanNameRes and initUiState. Setting it after initUiState has run leaves the already
     * built fields unchanged until the state is initialised again.
     */
    var isVoucherMode = false

    /**
     * When false, every billing callback below returns at once and leaves the UI state untouched.
     */
    private var active: Boolean = true
    fun setActive(n: Boolean) {
        active = n
    }

    /**
     * Held in Compose state, so composables that read uiState recompose whenever setUiState swaps
     * in a new object.
     */
    private val uiStateHolder = mutableStateOf(SubscribePurchaseUiState())

    val uiState: SubscribePurchaseUiState
        get() = uiStateHolder.value

    /**
     * The outcome of the last billing attempt, stored in the UI state. None is the idle value that
     * resetPurchaseState returns to.
     */
    sealed class BillingState {
        data class SubscriptionSuccess(val purchase: Purchase, val updateCourse: Boolean = false) :
            BillingState()

        data class SubscriptionFailure(val billingResponseErrorType: BillingErrorType) : BillingState()
        data class Error(val billingResponseErrorType: BillingErrorType) : BillingState()
        data object None : BillingState()
    }

    /**
     * Choosing the recommend tab also forces the annual period. The other tabs keep whatever
     * period was chosen before.
     */
    fun setSelectedState(selectedState: PlanTab) {
        setUiState(
            if (selectedState == PlanTab.RECOMMEND) {
                uiState.copy(
                    currentSelectedState = selectedState,
                    targetPeriod = BillingPeriod.ANNUAL
                )
            } else {
                uiState.copy(
                    currentSelectedState = selectedState
                )
            }
        )
    }

    fun onRecommendPlanModeSelected(selectRecommendPlanMode: PlanMode) {
        // PRO_PLUS maps to the left side and any other mode maps to the right. The left side
        // counts as the free-plan case when the comment text is built.
        val newSide = if (selectRecommendPlanMode == PlanMode.PRO_PLUS) Side.Left else Side.Right
        setUiState(
            uiState.copy(
                selectedRecommendPlan = selectRecommendPlanMode,
                selectSwitchState = newSide,
                mukeoComment = buildPlanDescription(
                    isFreePlan = newSide == Side.Left,
                    date = uiState.finalDateForBusinessCampaign
                )
            )
        )
    }

    /**
     * Defaults are shown at once. initUiState then fills the real values asynchronously, so the UI
     * briefly sees the defaults in between.
     */
    fun resetUiState() {
        setUiState(SubscribePurchaseUiState())
        initUiState()
    }

    fun trackDismiss() {
        SubscriptionEvents.openChangePlanFaq()
    }

    fun trackScreenView() {
        SubscriptionEvents.impressionPurchaseSubscription(getImpressionChannel())
    }

    fun trackBackClick() {
        SubscriptionEvents.clickBack(getImpressionChannel())
    }

    fun clearError() {
        setUiState(
            uiState.copy(
                isShowApplyCouponBackDialog = false
            )
        )
    }

    /**
     * The landing page type is computed once, on first access. Each exam is matched either by a
     * fixed tag id or by the BookTag id. Later changes to voucher mode or saved state do not
     * recompute it.
     */
    private val subscriptionLandingPageType by lazy {
        subscriptionRepository.buildUiState(
            isBusinessCampaign(),
            isFromProPlus(),
            getTagIds().contains(TagFirebaseModel.TOEIC_ID)
                || getTagIds().contains(BookTag.toeicTag.id),
            getTagIds().contains(TagFirebaseModel.IXSANEX_ID)
                || getTagIds().contains(BookTag.ixsanexTag.id),
            getTagIds().contains(TagFirebaseModel.DAILY_COMMUNICATION_ID)
                || getTagIds().contains(BookTag.dailyConversationTag.id)
        )
    }

    /**
     * Returns an empty list when no tag ids were passed, so every contains check below is false.
     */
    private fun getTagIds(): java.util.ArrayList<String> {
        return savedStateHandle.get<java.util.ArrayList<String>>("key_tag_ids") ?: java.util.ArrayList()
    }

    /**
     * Picks the first matching case in order: campaign text, a TOEIC tag, an IXSANEX tag, and
     * finally the user's initial choice purpose. The tag checks use only the TagFirebaseModel ids,
     * not the BookTag ids that the landing page type also accepts.
     */
    private fun buildPlanDescription(isFreePlan: Boolean = true, date: LocalDate? = null): String {
        return when {
            // The campaign text needs all four conditions. It receives the month number and day of
            // month of the date as its two format arguments.
            isProPlusEligible() && isFreePlan && !isVoucherMode && date != null -> {
                context.getString(
                    ResourceIds.mukeo_comment_campaign,
                    date.monthValue,
                    date.dayOfMonth
                )
            }

            getTagIds().contains(TagFirebaseModel.TOEIC_ID) ->
                context.getString(ResourceIds.mukeo_comment_toeic)

            getTagIds().contains(TagFirebaseModel.IXSANEX_ID) ->
                context.getString(ResourceIds.mukeo_comment_ixsanex)

            else -> when (userManager.getInitialChoicePurpose(context)) {
                Genre.TOEIC -> context.getString(ResourceIds.mukeo_comment_toeic)
                Genre.IXSANEX -> context.getString(ResourceIds.mukeo_comment_ixsanex)
                else -> context.getString(ResourceIds.mukeo_comment_default)
            }
        }
    }

    fun isBusinessCampaign(): Boolean {
        // Defaults to false when the navigation arguments carry no such key.
        return savedStateHandle["key_is_business_campaign"] ?: false
    }

    fun getBookId(): String {
        // Returns an empty string when no book id was passed.
        return savedStateHandle["key_book_id"] ?: ""
    }

    /**
     * Sets the same flag that clearError resets, so the two act as show and hide for the coupon
     * back dialog.
     */
    fun dismissNotice() = setUiState(uiState.copy(isShowApplyCouponBackDialog = true))

    fun resetPurchaseState() =
        setUiState(uiState.copy(billingState = BillingState.None))


    /**
     * Failures reported here become BillingState.Error. The purchase and subscription failures
     * below become SubscriptionFailure instead.
     */
    override fun onBillingFailed(billingResponseErrorType: BillingErrorType) {
        if (!active) return
        setUiState(
            uiState.copy(
                billingState = BillingState.Error(
                    billingResponseErrorType
                )
            )
        )
    }

    override fun onInAppPurchaseSucceeded(
        purchase: Purchase,
        productDetails: ProductDetails,
        subscriptionOfferDetails: SubscriptionOfferDetails?,
        offerTarget: OfferTarget?
    ) {
        // Passes false as the upgrade flag, which later reaches the analytics call as isUpgrade.
        if (!active) return
        onSubscriptionSuccess(
            promoteFromNormalUser = false,
            purchase,
            productDetails,
            subscriptionOfferDetails,
            offerTarget
        )
    }

    override fun onSubscriptionFailed(billingResponseErrorType: BillingErrorType) {
        if (!active) return
        setUiState(
            uiState.copy(
                billingState = BillingState.SubscriptionFailure(
                    billingResponseErrorType
                )
            )
        )
    }

    /**
     * Produces the same SubscriptionFailure state as onSubscriptionFailed, so the UI cannot tell
     * the two apart.
     */
    override fun onPurchaseFailed(billingResponseErrorType: BillingErrorType) {
        if (!active) return
        setUiState(
            uiState.copy(
                billingState = BillingState.SubscriptionFailure(
                    billingResponseErrorType
                )
            )
        )
    }

    override fun onSubscriptionSucceeded(
        purchase: Purchase,
        productDetails: ProductDetails,
        subscriptionOfferDetails: SubscriptionOfferDetails?,
        offerTarget: OfferTarget?
    ) {
        if (!active) return
        // Passes true as the upgrade flag, unlike the in-app purchase path above.
        onSubscriptionSuccess(true, purchase, productDetails, subscriptionOfferDetails, offerTarget)
    }

    fun setSelectedPeriod(period: BillingPeriod) {
        setUiState(uiState.copy(targetPeriod = period))
    }

    /**
     * Rebuilds the comment for the chosen side, using the campaign date stored at init time.
     */
    fun setSelectedPlanMode(state: Side) {
        setUiState(
            uiState.copy(
                selectSwitchState = state,
                mukeoComment = buildPlanDescription(
                    isFreePlan = state == Side.Left,
                    date = uiState.finalDateForBusinessCampaign
                )
            )
        )
    }

    fun selectAnnualPlan() {
        setUiState(uiState.copy(targetPeriod = BillingPeriod.ANNUAL))
    }

    /**
     * Outside voucher mode, the saved state must hold a UiElement under key_from. A missing or
     * differently typed value makes the cast throw.
     */
    private fun getImpressionChannel(): SubscriptionImpressionChannel {
        return if (isVoucherMode) {
            SubscriptionImpressionChannel.VOUCHER_CODE
        } else {
            savedStateHandle.get<Any?>("key_from") as SubscriptionImpressionChannel
        }
    }

    private fun isFromProPlus(): Boolean {
        // Voucher mode always counts as coming from Pro Plus, whatever the saved argument says.
        return if (isVoucherMode) true else savedStateHandle["key_is_from_pro_plus"] ?: false
    }

    /**
     * The isVoucherMode parameter shadows the property and defaults to false. Only the parameter
     * decides the voucher offer target here.
     */
    fun startPurchase(
        activity: Activity,
        from: String,
        isProPlusMode: Boolean,
        isVoucherMode: Boolean = false
    ) {
        val userSubPlan = userManager.getSubscriptionStatus(context)
        // Reads the stored status live rather than the snapshot in uiState. Users in that group
        // get an ItemNotOwned error, and no flow is launched.
        if (userSubPlan.isProExceptBooks()) {
            setUiState(
                uiState.copy(
                    billingState = BillingState.Error(
                        BillingErrorType.ItemNotOwned
                    )
                )
            )
            return
        }

        // The limited offer only changes the annual product. For example, a non Pro Plus month
        // choice is PRO_MONTH with or without the offer.
        val product = if (isProPlusMode) {
            when (uiState.targetPeriod) {
                BillingPeriod.MONTH -> ProductPlan.PRO_PLUS_MONTH
                BillingPeriod.HALF_ANNUAL -> ProductPlan.PRO_PLUS_HALF_ANNUAL
                BillingPeriod.ANNUAL -> ProductPlan.PRO_PLUS_ANNUAL
            }
        } else {
            if (uiState.isLimitedOffer) {
                when (uiState.targetPeriod) {
                    BillingPeriod.MONTH -> ProductPlan.PRO_MONTH
                    BillingPeriod.HALF_ANNUAL -> ProductPlan.PRO_HALF_ANNUAL
                    BillingPeriod.ANNUAL -> ProductPlan.NEW_PRO_ANNUAL_LIMITED_OFFER
                }
            } else {
                when (uiState.targetPeriod) {
                    BillingPeriod.MONTH -> ProductPlan.PRO_MONTH
                    BillingPeriod.HALF_ANNUAL -> ProductPlan.PRO_HALF_ANNUAL
                    BillingPeriod.ANNUAL -> ProductPlan.PRO_ANNUAL
                }
            }
        }
        trackSelection(product.id, from)

        // The first match wins: voucher, then business campaign, then limited offer. With none of
        // them, no offer target is passed.
        val offerTarget: OfferTarget? = when {
            isVoucherMode -> OfferTarget.TARGET_TOEFL_VOUCHER_CODE
            uiState.isBusinessCampaignOffer -> OfferTarget.TARGET_BUSINESS_CAMPAIGN
            uiState.isLimitedOffer -> OfferTarget.TARGET_LIMITED_OFFER
            else -> null
        }

        // A Pro user whose admin-pro flag is explicitly false gets a plain subscription launch,
        // with the connection state passed along. Any other status goes through the offer path
        // below, and if neither branch matches, nothing is launched.
        if (uiState.userSubscriptionStatus.isPro() && uiState.hasAdminProStatus == false) {
            launchSubscriptionPurchase(
                activity,
                product,
                subscriptionRepository.isConnected()
            )
        } else if (uiState.userSubscriptionStatus.isFree() || uiState.userSubscriptionStatus.isProExceptBooks() || uiState.hasAdminProStatus == true || uiState.isPrirovexFreeTrial) {
            // The offer target may be null here, which means no offer was selected.
            launchSubscriptionWithOffer(activity, product, offerTarget)
        }
    }

    /**
     * Runs inside the coroutine started by initUiState. It ticks once per second until the
     * remaining seconds reach zero or below, and stops when viewModelScope is cancelled.
     */
    private suspend fun launchLimitedOfferTimerIfNeeded() {
        if (!uiState.isLimitedOffer) return
        while (uiState.limitedOfferTimeSeconds > 0) {
            tickCountdown()
            delay(1000)
        }
    }

    /**
     * Holds the instance lock, so two concurrent ticks cannot read the same value. Other
     * setUiState callers do not take this lock.
     */
    @Synchronized
    fun tickCountdown() {
        setUiState(uiState.copy(limitedOfferTimeSeconds = uiState.limitedOfferTimeSeconds - 1))
    }

    private fun trackPurchaseCompletion(
        productDetails: ProductDetails,
        subscriptionOfferDetails: SubscriptionOfferDetails?,
        offerTarget: OfferTarget?,
        isProPlusSelected: Boolean
    ) {
        SubscriptionEvents.startSubscription(
            productDetails = productDetails,
            channel = getImpressionChannel(),
            isUpgrade = isProPlusSelected,
            offerDetails = subscriptionOfferDetails,
            offerTarget = offerTarget
        )
    }

    /**
     * Splits the seconds into hours, minutes and seconds, padding values under ten with a zero.
     * For example, 3725 becomes 1 hour, 2 minutes and 5 seconds, printed as 01:02:05. Hours of 100
     * or more print with three digits.
     */
    fun formatRemainingTime(): String {
        val seconds = uiState.limitedOfferTimeSeconds
        val hours = seconds / 3600
        val minutes = (seconds - hours * 3600) / 60
        val remainingSeconds = seconds - hours * 3600 - minutes * 60
        val hoursStr = if (hours < 10) "0$hours" else hours
        val minutesStr = if (minutes < 10) "0$minutes" else minutes
        val secondsStr = if (remainingSeconds < 10) "0$remainingSeconds" else remainingSeconds
        return "$hoursStr:$minutesStr:$secondsStr"
    }

    /**
     * The only writer of uiStateHolder. Callers build the new value from uiState.copy, so fields
     * they do not name are kept.
     */
    private fun setUiState(state: SubscribePurchaseUiState) {
        this.uiStateHolder.value = state
    }

    private fun trackSelection(productId: String, from: String) {
        // The value key_recommend marks a tap from the recommend tab. Any other value is logged as
        // a tap from the all-plans list.
        if (from == "key_recommend") {
            SubscriptionEvents.clickSubscribePlan(getImpressionChannel(), productId)
        } else {
            SubscriptionEvents.clickSubscribeFromAllPlans(getImpressionChannel(), productId)
        }
    }

    /**
     * Runs only after the repository has saved the purchase. It reports revenue and analytics,
     * updates preferences and finally publishes SubscriptionSuccess, with updateCourse left false.
     */
    private fun onSubscriptionAndAcknowledgeSuccess(
        purchase: Purchase,
        productDetails: ProductDetails,
        subscriptionOfferDetails: SubscriptionOfferDetails?,
        offerTarget: OfferTarget?,
        isProPlusSelected: Boolean
    ) {
        // The fixed amounts in the when apply only if an offer target was passed and the purchased
        // offer's tags contain that target's tag. Otherwise the plan's own price is used.
        val price = if (offerTarget != null && subscriptionOfferDetails?.offerTags?.contains(
                offerTarget.offerTag
            ) == true
        ) {
            when (ProductPlan.findById(productDetails.productId)) {
                ProductPlan.PRO_ANNUAL -> 6000.0
                ProductPlan.PRO_PLUS_ANNUAL -> 9600.0
                else -> ProductPlan.findById(productDetails.productId).price
            }
        } else {
            ProductPlan.findById(productDetails.productId).price
        }
        // Revenue tracking runs in its own coroutine, so the steps below do not wait for it.
        viewModelScope.launch {
            adjustManager.trackSubscription(price)
        }
        trackPurchaseCompletion(
            productDetails,
            subscriptionOfferDetails,
            offerTarget,
            isProPlusSelected
        )
        with(userManager) {
            saveStartSubscriptionDate(context)
            // The flag is cleared only when the targeted offer was actually applied, using the
            // same tag test as the price.
            if (offerTarget != null && subscriptionOfferDetails?.offerTags?.contains(offerTarget.offerTag) == true) {
                setFlag(
                    context = context,
                    isShow = false
                )
            }
            // Resets the stored rank type to Normal after every successful purchase.
            setSelectedRankType(
                context = context,
                rate = "Normal"
            )
            setUiState(
                uiState.copy(
                    billingState = BillingState.SubscriptionSuccess(purchase)
                )
            )
        }
    }

    private fun onSubscriptionSuccess(
        promoteFromNormalUser: Boolean,
        purchase: Purchase,
        productDetails: ProductDetails,
        subscriptionOfferDetails: SubscriptionOfferDetails?,
        offerTarget: OfferTarget?
    ) {
        // saveSubscriptionData returns a Result. Only on success does the flow go on, and a
        // failure is logged and shown as a generic Error state.
        viewModelScope.launch {
            subscriptionRepository.saveSubscriptionData(purchase)
                .onSuccess {
                    onSubscriptionAndAcknowledgeSuccess(
                        purchase,
                        productDetails,
                        subscriptionOfferDetails,
                        offerTarget,
                        promoteFromNormalUser
                    )
                }.onFailure { throwable ->
                    Logger.d(throwable)
                    setUiState(
                        uiState.copy(
                            billingState = BillingState.Error(
                                BillingErrorType.Error
                            )
                        )
                    )
                }
        }
    }

    /**
     * True only for a free user who is also due a subscribe prompt under SubscribeReminderPolicy.
     * It is read from preferences on each call.
     */
    fun isProPlusEligible(): Boolean {
        return userManager.getSubscriptionStatus(context).isFree() && SubscribeReminderPolicy.shouldShowSubscribePrompt(
            context
        )
    }

    /**
     * The default image is used only outside voucher mode and when the user is not eligible for
     * Pro Plus. Every other case shows the campaign image.
     */
    private fun computePlanNameRes(): Int {
        return when {
            !isVoucherMode && !isProPlusEligible() -> ImageIds.mukeo_default
            else -> ImageIds.mukeo_campaign
        }
    }

    /**
     * Builds a complete new state, so earlier choices such as the period or side are replaced. The
     * side returns to Left and the recommended plan to PRO_PLUS.
     */
    fun initUiState() {
        viewModelScope.launch {
            // Without a signup date, the remaining time is 0 and the countdown never starts.
            val date: Date? = userManager.getSignupDate(context = context)
            val startDateTime: LocalDateTime? = if (date != null) {
                Instant.ofEpochMilli(date.time).atZone(ZoneId.systemDefault()).toLocalDateTime()
            } else {
                null
            }
            val now: LocalDateTime = LocalDateTime.now().atZone(ZoneId.systemDefault()).toLocalDateTime()
            // The offer window lasts one day from signup. For example, a signup six hours ago
            // leaves 18 hours, so Duration.between gives 64800 seconds. A signup more than a day
            // ago gives a negative value.
            val endDateTime: LocalDateTime? = startDateTime?.plusDays(1L)
            // Seconds left until the limited offer ends, counted from now
            val limitedOfferTimeSeconds = if (endDateTime != null) {
                Duration.between(now, endDateTime).seconds
            } else {
                0L
            }
            // Restores purchases off the main thread. The result is null when the restore fails,
            // and otherwise true only when the status is Pro or Pro Plus and activeProductId is
            // null. For example, Pro with a null product id gives true, and Pro with an active
            // product id gives false.
            val hasAdminProStatus: Boolean? = withContext(Dispatchers.IO) {
                val userHome = subscriptionRepository.restorePurchases().getOrNull()
                userHome?.let {
                    !(!it.status.isPro() && !it.status.isProPlus() || it.activeProductId != null)
                }
            }
            // Depends only on the repository connection and voucher mode, not on whether any
            // countdown time is left.
            val isLimitedOffer = subscriptionRepository.isConnected() && !isVoucherMode
            val isBusinessCampaignOffer = isProPlusEligible()
            val savedStatus = userManager.getSubscriptionStatus(context)
            val isFromProPlus = isFromProPlus()
            val isOnline = subscriptionRepository.isBillingReady()
            val lastShownDate = userManager.getBusinessCampaignLastShownDate(context = context)
            // Uses the default isFreePlan of true, which matches the left side set below.
            val mukeoComment = buildPlanDescription(date = lastShownDate)
            val planNameRes = computePlanNameRes()
            // The first access here computes the lazy landing page type, using the voucher mode
            // and saved arguments as they are at that moment.
            val subscriptionStatusValue = subscriptionLandingPageType

            setUiState(
                SubscribePurchaseUiState(
                    isLimitedOffer = isLimitedOffer,
                    isBusinessCampaignOffer = isBusinessCampaignOffer,
                    limitedOfferTimeSeconds = limitedOfferTimeSeconds,
                    userSubscriptionStatus = savedStatus,
                    selectSwitchState = Side.Left,
                    isOnline = isOnline,
                    selectedRecommendPlan = PlanMode.PRO_PLUS,
                    currentFocusRecommendPlan = PlanMode.PRO_PLUS,
                    isFromProPlus = isFromProPlus,
                    hasAdminProStatus = hasAdminProStatus,
                    finalDateForBusinessCampaign = lastShownDate,
                    mukeoComment = mukeoComment,
                    mukeoResId = planNameRes,
                    subscriptionLandingPageType = subscriptionStatusValue,
                    isApplyCouponCode = isVoucherMode
                )
            )

            // Starts after the new state is set, so the first tick decrements the freshly computed
            // seconds.
            launchLimitedOfferTimerIfNeeded()
        }
    }
}
