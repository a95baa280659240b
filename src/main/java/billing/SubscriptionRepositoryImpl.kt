package billing

import analytics.EventTracker
import analytics.EventTracker2
import android.content.Context
import app.graphql.RegisterForFreeTrialMutation
import app.graphql.SavePurchaseMutation
import app.graphql.SelectableAndroidSubscriptionPlansQuery
import app.graphql.UserQuery
import app.home.model.ProductPlan
import app.home.model.UserSubscription
import app.legal.PlanChangeInfo
import app.legal.PlanInfo
import app.study.input.AndroidPurchaseInput
import app.study.input.AndroidSubscriptionOfferType
import app.study.input.SubscriptionStatus
import app.util.CrashReporter
import app.util.ProductPlan as InAppProduct
import app.util.Logger
import app.util.SubscribeReminderPolicy
import com.android.billingclient.api.Purchase
import com.apollographql.apollo3.ApolloClient
import com.apollographql.apollo3.api.Optional
import link.mikan.mikanandroid.ResourceIds
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.ui.subscribe.isProPlus

/**
 * Implements SubscriptionManager by keeping subscription status, expiry time, free-trial and
 * lifetime flags in AppPreferences and syncing them with the GraphQL backend through Apollo;
 * setSubscriptionState is the shared write path for both save methods, and hasActivePurchase gates
 * it so a stored lifetime purchase is not overwritten.
 */
class SubscriptionRepositoryImpl(
    private val context: Context,
    private val apolloClient: ApolloClient,
    private val userManager: AppPreferences,
    private val eventTracker: EventTracker2,
) : SubscriptionManager {

    companion object

    /**
     * True once the wall clock passes the stored expiry; because setSubscriptionState stores 0
     * when the server sends no expiry, such a user counts as expired at once.
     */
    private val hasTrialExpired
        get() = System.currentTimeMillis() > userManager.getSubscriptionExpiresTime(context)

    private val isTrialOver: Boolean
        get() = hasTrialExpired

    private fun clearTrialExpiry() {
        userManager.clearSubscriptionStatusAndExpiry(context)
    }

    override fun isSubscribed(): Boolean {
        if (!userManager.isFreeTrialUser(context)) {
            return false
        }
        // The result is true only when the user is flagged as a free-trial user, the expired-trial
        // screen flag is off, and the stored expiry is already in the past.
        return !userManager.isShowFreeTrialExpiredScreen(context) && isTrialOver
    }

    override fun isConnected(): Boolean {
        return userManager.isFreeTrialUser(context)
    }

    private fun saveSubscriptionType(status: SubscriptionStatus) {
        // The status is round-tripped through fromRawValue, so what is stored is the raw value of
        // the status that fromRawValue maps the given one to.
        userManager.setSubscriptionStatus(context, SubscriptionStatus.fromRawValue(status.rawValue).rawValue)
    }

    private fun saveExpiryTime(expiresUnixTimeMs: Long) {
        userManager.setSubscriptionExpiresTime(context, expiresUnixTimeMs)
    }

    override fun buildUiState(
        showSubscribePrompt: Boolean,
        hasFreeTrial: Boolean,
        hasLimitedOffer: Boolean,
        isProUser: Boolean,
        isProPlusUser: Boolean,
    ): ProductPlan {
        // The prompt shows if the caller asks for it or if SubscribeReminderPolicy decides so; the
        // saved initial choice purpose is passed on to ProductPlan.of.
        val showSub = showSubscribePrompt || SubscribeReminderPolicy.shouldShowSubscribePrompt(context)
        return ProductPlan.of(showSub, hasFreeTrial, hasLimitedOffer, isProUser, isProPlusUser, userManager.getInitialChoicePurpose(context))
    }

    override fun setBillingEnabled(enabled: Boolean): Boolean {
        // The result comes from the limited-offer flag in preferences; fetchProducts uses it to
        // decide whether to request the new limited offer.
        return userManager.isLimitedOfferAvailable(context)
    }

    override fun isBillingReady(): Boolean {
        // A lifetime purchase makes this false before expiry is checked, so a lifetime user's
        // stored status and expiry are never cleared here.
        if (hasActivePurchase()) return false
        val expired = hasTrialExpired
        // Clearing is a side effect of the check, so each call writes to preferences whenever the
        // expiry has passed.
        if (expired) clearTrialExpiry()
        return expired
    }

    override fun getBillingStore(): SubscriptionStatus {
        return userManager.getSubscriptionStatus(context)
    }

    override suspend fun refreshSubscriptionStatus(): Result<UserSubscription> {
        // GraphQL errors are only logged here; the result depends solely on whether the mutation
        // payload is present.
        val response = apolloClient.mutation(RegisterForFreeTrialMutation(259200)).execute()
        response.errors?.forEach { error ->
            Logger.log("registerForAcmeFreeTrial mutation error: ${error.message}")
        }
        val data = response.data?.forceRegisterForFreeTrial
        return if (data != null) {
            // This path does not consult hasActivePurchase, so it writes status and expiry even
            // for a lifetime user, and a null trial flag is stored as false.
            userManager.setFreeTrial(context, data.isTrial ?: false)
            userManager.setSubscriptionExpiresTime(context, data.expiresUnixTimeMs)
            userManager.setSubscriptionStatus(context, SubscriptionStatus.fromRawValue(data.status.rawValue).rawValue)
            EventTracker.updateProStatus(context)
            eventTracker.updateUserStatus()
            Result.success(UserSubscription(status = data.status, expiresUnixTimeMs = data.expiresUnixTimeMs, isFreeTrial = data.isTrial, activeProductId = null))
        } else {
            Result.failure(NullPointerException("Mutation data of registerForAcmeFreeTrial is null"))
        }
    }

    override suspend fun restorePurchases(): Result<UserSubscription> {
        return try {
            // Only reads the server's subscription and returns it; nothing is written to
            // preferences here.
            val response = apolloClient.query(UserQuery()).execute()
            response.data?.user?.let { user ->
                Result.success(UserSubscription(user.subscription.status, user.subscription.expiresUnixTimeMs, user.subscription.isTrial, user.subscription.productId))
            } ?: run {
                // Missing data without GraphQL errors gets a generic message; otherwise each error
                // is logged to CrashReporter and the first message becomes the exception, which
                // the catch turns into Result.failure.
                if (!response.hasErrors()) {
                    throw Exception("user data could not be retrieved.")
                }
                response.errors?.forEach { CrashReporter.instance.log(it.message) }
                throw Exception(response.errors?.firstOrNull()?.message)
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    override suspend fun saveSubscriptionData(purchase: Purchase, skipAcknowledged: Boolean): Result<Unit> {
        return try {
            // An acknowledged purchase returns success without any network call unless
            // skipAcknowledged forces a resend.
            if (purchase.isAcknowledged && !skipAcknowledged) {
                return Result.success(Unit)
            }
            val purchases = listOf(AndroidPurchaseInput(originalJson = purchase.originalJson, signature = purchase.signature))
            val response = apolloClient.mutation(SavePurchaseMutation(purchases)).execute()
            response.data?.saveAndroidPurchase?.let { user ->
                setSubscriptionState(UserSubscription(user.status, user.expiresUnixTimeMs, user.isTrial, user.productId))
                Result.success(Unit)
            } ?: run {
                if (!response.hasErrors()) {
                    throw Exception("failed to save user receipt.")
                }
                response.errors?.forEach { CrashReporter.instance.log(it.message) }
                throw Exception(response.errors?.firstOrNull()?.message)
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    override suspend fun saveSubscriptionList(purchases: List<Purchase>, skipAcknowledged: Boolean): Result<Unit> {
        return try {
            for (purchase in purchases) {
                // skipAcknowledged=false: 承認済みの購入が見つかった時点で停止
                // skipAcknowledged=true: 承認済みかどうかに関係なく全件送信
                if (purchase.isAcknowledged && !skipAcknowledged) break
                val input = AndroidPurchaseInput(originalJson = purchase.originalJson, signature = purchase.signature)
                // Each purchase goes in its own mutation; the first failure throws and ends the
                // loop, leaving earlier purchases already saved on the server.
                val response = apolloClient.mutation(SavePurchaseMutation(listOf(input))).execute()
                val user = response.data?.saveAndroidPurchase ?: run {
                    if (!response.hasErrors()) throw Exception("failed to save user receipt.")
                    response.errors?.forEach { CrashReporter.instance.log(it.message) }
                    throw Exception(response.errors?.firstOrNull()?.message)
                }
                // Only a purchase that includes the LIFETIME product updates local state; other
                // purchases are sent but their returned status is not stored.
                if (InAppProduct.LIFETIME.id in purchase.products) {
                    setSubscriptionState(UserSubscription(user.status, user.expiresUnixTimeMs, user.isTrial, user.productId))
                }
            }
            Result.success(Unit)
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    override suspend fun fetchProducts(): Result<PlanChangeInfo> {
        return try {
            val offerType = if (setBillingEnabled(true)) AndroidSubscriptionOfferType.NEW_LIMITED_OFFER else null
            // When the offer type is null, presentIfNotNull leaves the variable absent from the
            // query.
            val response = apolloClient.query(SelectableAndroidSubscriptionPlansQuery(false, Optional.presentIfNotNull(offerType))).execute()
            response.data?.let {
                val subscriptionInfo = it.selectableAndroidSubscriptionPlans
                val currentPlan: PlanInfo
                val currentToken: String
                // With no current plan from the server, the label comes from the locally stored
                // status: pro_plus with the trial flag gives the pro-plus trial string, pro or
                // pro_except_books the pro string, anything else the default, and the token stays
                // empty.
                if (subscriptionInfo.currentPlan == null) {
                    when (userManager.getSubscriptionStatus(context)) {
                        SubscriptionStatus.pro_plus -> currentPlan = if (userManager.isFreeTrialUser(context)) {
                            PlanInfo(context.getString(ResourceIds.current_plan_pro_plus_trial))
                        } else {
                            PlanInfo(context.getString(ResourceIds.current_plan_pro_plus))
                        }
                        SubscriptionStatus.pro, SubscriptionStatus.pro_except_books -> currentPlan = PlanInfo(context.getString(ResourceIds.current_plan_pro))
                        else -> currentPlan = PlanInfo(context.getString(ResourceIds.current_plan_default))
                    }
                    currentToken = ""
                } else {
                    currentPlan = PlanInfo(
                        name = subscriptionInfo.currentPlan?.plan?.name ?: "",
                        productId = subscriptionInfo.currentPlan?.plan?.productId ?: "",
                        description = subscriptionInfo.currentPlan?.plan?.description ?: "",
                    )
                    currentToken = subscriptionInfo.currentPlan?.token ?: ""
                }
                // Upgrade and downgrade lists keep the server's order and copy name, price,
                // product id and description.
                val upgradable = subscriptionInfo.upgradeablePlans.map { plan -> PlanInfo(name = plan.name, price = plan.price, productId = plan.productId, description = plan.description) }
                val downgradable = subscriptionInfo.downgradeablePlans.map { plan -> PlanInfo(name = plan.name, price = plan.price, productId = plan.productId, description = plan.description) }
                Result.success(PlanChangeInfo(purchaseToken = currentToken, currentPlan = currentPlan, upgradePlans = upgradable, downgradePlans = downgradable))
            } ?: run {
                if (!response.hasErrors()) {
                    throw Exception("user subscription data could not be retrieved.")
                }
                response.errors?.forEach { e -> CrashReporter.instance.log(e.message) }
                throw Exception(response.errors?.firstOrNull()?.message)
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    override fun setSubscriptionState(userSubscription: UserSubscription) {
        // Once a lifetime purchase is stored, every later state passed in is ignored, including
        // status, expiry and trial flag.
        if (hasActivePurchase()) return
        saveSubscriptionType(userSubscription.status)
        // A null expiry is stored as 0, which hasTrialExpired treats as already past.
        saveExpiryTime(userSubscription.expiresUnixTimeMs ?: 0)
        // 有効期限が 9999-12-31 の場合は買い切りとして扱う
        if (userSubscription.expiresUnixTimeMs == 253402268399000) {
            // This class only ever sets the lifetime flag to true, never back to false.
            userManager.setLifetimeUser(context, true)
        }
        // All three conditions are needed; for example, a trial reported together with a product
        // id is stored as not a trial.
        val isFreeTrial = userSubscription.isFreeTrial == true && isProPlus(userSubscription.status) && userSubscription.activeProductId == null
        userManager.setFreeTrial(context, isFreeTrial)
        EventTracker.updateProStatus(context)
        eventTracker.updateUserStatus()
    }

    override fun hasActivePurchase(): Boolean {
        // All three must hold: lifetime flag, pro-plus status in preferences, and a stored expiry
        // equal to the lifetime value that setSubscriptionState checks, so the two literals must
        // stay identical.
        return (userManager.isLifetimeUser(context) &&
            isProPlus(getBillingStore())) &&
            (userManager.getSubscriptionExpiresTime(context) == 253402268399000L)
    }
}
