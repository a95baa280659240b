/*
 * Wraps a Play Billing client for a ViewModel: subclasses call the launch and query methods and
 * get results by overriding the open hook methods. Each launch method first calls onBeforeLaunch.
 * It then chains asynchronous queries for existing purchases and product details, records the
 * chosen product and offer in purchaseState, and opens the billing flow. The single
 * purchasesUpdatedListener reads purchaseState to pick the success or failure hook and then resets
 * it to IdleState, so purchaseState is the state shared between a launch and its result. The
 * connection starts from the lifecycle onCreate callback and ends in onCleared, and
 * purchasesUpdatedListener is declared before billingClient because property initializers run in
 * order and the builder reads it.
 */
package link.prirovex.mikanandroid.ui.viewmodel

import android.app.Activity
import android.content.Context
import androidx.annotation.StringRes
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryResult
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchaseHistoryParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.queryPurchaseHistory
import com.google.firebase.auth.FirebaseAuth
import link.prirovex.mikanandroid.ResourceIds
import link.mikan.mikanandroid.ui.subscribe.OfferTarget
import app.util.AuthUidProvider
import app.util.CrashReporter
import app.util.Logger
import app.util.ProductPlan

/**
 * The class is abstract and every hook is an empty open method, so a subclass decides what
 * success, failure and connection events do. The class also implements DefaultLifecycleObserver,
 * but the connection only starts if something registers this instance on a lifecycle.
 */
abstract class BillingViewModel(context: Context) : ViewModel(), DefaultLifecycleObserver {
    private companion object

    /**
     * 購入変更をリッスンするリスナーのオブジェクト
     */
    private val purchasesUpdatedListener = PurchasesUpdatedListener { responseCode, purchases ->
        val resultPurchases = purchases ?: listOf()
        // purchaseState is a mutable property, so it is copied into a local val; only then can the
        // when branches smart-cast it to read productDetails, offerDetails and offer.
        val purchaseStateBase = purchaseState
        // Only an OK response reaches the state-specific hooks; every other code goes to
        // onBillingFailed, whatever flow was in progress.
        when (responseCode.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                when (purchaseStateBase) {
                    is PurchaseState.InAppPurchase -> {
                        // The billing result can be OK while the purchase list is null or empty;
                        // null was already turned into an empty list, so both cases take the
                        // failure branch.
                        if (resultPurchases.isNotEmpty()) {
                            // Only the first purchase is reported, and the product and offer
                            // passed along come from the state stored just before
                            // launchBillingFlow, not from the purchase itself.
                            onInAppPurchaseSucceeded(resultPurchases.first(), purchaseStateBase.productDetails, purchaseStateBase.offerDetails, purchaseStateBase.offer)
                        } else {
                            // The hook is called before the error record is built, so the subclass
                            // hears about the failure even if building the diagnostic string is
                            // slow.
                            onPurchaseFailed(BillingErrorType.Error)
                            val message = """
                            PurchaseError pid=${purchaseStateBase.productDetails.productId},
                            pT=${purchaseStateBase.productDetails.productType},
                            name=${purchaseStateBase.productDetails.name},
                            sOD=${purchaseStateBase.productDetails.subscriptionOfferDetails},
                            d=${purchaseStateBase.productDetails.description},
                            oTPO=${purchaseStateBase.productDetails.oneTimePurchaseOfferDetails},
                            title=${purchaseStateBase.productDetails.title},
                            so=${purchaseStateBase.offer?.offerTag},
                            sn=${purchaseStateBase.offer?.name},
                            dC=${purchaseStateBase.offer?.declaringJavaClass},
                            sODT=${purchaseStateBase.offerDetails?.offerTags},
                            sODp=${purchaseStateBase.offerDetails?.pricingPhases},
                            sODi=${purchaseStateBase.offerDetails?.installmentPlanDetails}
                        """.trimIndent()
                            // Records the stored product and offer fields together with the
                            // current user id, so an OK result with no purchase can be diagnosed
                            // afterwards.
                            CrashReporter.instance.recordError(Error(message), AuthUidProvider.getUid(FirebaseAuth.getInstance()))
                        }
                    }

                    is PurchaseState.SubscriptionPurchase -> {
                        // Same rule as the in-app branch: an OK code with no purchases counts as a
                        // failure, reported through the subscription failure hook instead.
                        if (resultPurchases.isNotEmpty()) {
                            onSubscriptionSucceeded(resultPurchases.first(), purchaseStateBase.productDetails, purchaseStateBase.offerDetails, purchaseStateBase.offer)
                        } else {
                            onSubscriptionFailed(BillingErrorType.Error)
                            val message = """
                            PurchaseError pid=${purchaseStateBase.productDetails.productId},
                            pT=${purchaseStateBase.productDetails.productType},
                            name=${purchaseStateBase.productDetails.name},
                            sOD=${purchaseStateBase.productDetails.subscriptionOfferDetails},
                            d=${purchaseStateBase.productDetails.description},
                            oTPO=${purchaseStateBase.productDetails.oneTimePurchaseOfferDetails},
                            title=${purchaseStateBase.productDetails.title},
                            so=${purchaseStateBase.offer?.offerTag},
                            sn=${purchaseStateBase.offer?.name},
                            dC=${purchaseStateBase.offer?.declaringJavaClass},
                            sODT=${purchaseStateBase.offerDetails?.offerTags},
                            sODp=${purchaseStateBase.offerDetails?.pricingPhases},
                            sODi=${purchaseStateBase.offerDetails?.installmentPlanDetails}
                        """.trimIndent()
                            // The diagnostic text matches the in-app branch field for field; only
                            // the hook called before it differs.
                            CrashReporter.instance.recordError(Error(message), AuthUidProvider.getUid(FirebaseAuth.getInstance()))
                        }
                    }

                    // An OK update with no flow recorded, for example a second update after the
                    // state was already reset, is reported as a purchase failure with the generic
                    // Error type.
                    PurchaseState.IdleState -> {
                        onPurchaseFailed(BillingErrorType.Error)
                    }
                }
            }

            else -> {
                // Example: a user cancel gives USER_CANCELED, which fromResponseCode maps to
                // UserCanceled. A code with no matching entry becomes Error.
                onBillingFailed(BillingErrorType.fromResponseCode(responseCode.responseCode))
            }
        }
        // Reset after every update, whatever the outcome, so each stored state answers at most one
        // listener call.
        purchaseState = PurchaseState.IdleState
    }

    /**
     * Billingサービスへの接続状態を知るリスナー
     */
    private val connectionListener = object : BillingClientStateListener {
        // Called once the asynchronous startConnection finishes. Only OK counts as connected, and
        // any other code is mapped to a BillingErrorType for onConnectionFailed.
        override fun onBillingSetupFinished(responseCode: BillingResult) {
            val responseCodeResult = responseCode.responseCode
            if (responseCodeResult == BillingClient.BillingResponseCode.OK) {
                onConnected()
            } else {
                onConnectionFailed(BillingErrorType.fromResponseCode(responseCodeResult))
            }
        }

        override fun onBillingServiceDisconnected() {
        }
    }

    /**
     * 購入変更リスナーを持つBillingClientのインスタンス
     */
    private val billingClient =
        BillingClient
            .newBuilder(context)
            .enablePendingPurchases(
                PendingPurchasesParams.newBuilder().enableOneTimeProducts().build(),
            ).setListener(purchasesUpdatedListener)
            .build()

    /**
     * 進行中の購入フローの状態
     */
    private sealed class PurchaseState {
        // State for flows launched through the subscription replace paths; its result goes to
        // onSubscriptionSucceeded or onSubscriptionFailed.
        class SubscriptionPurchase(
            val productDetails: ProductDetails,
            val offerDetails: ProductDetails.SubscriptionOfferDetails?,
            val offer: OfferTarget?,
        ) : PurchaseState()

        // State for one-time products, where offer fields default to null.
        // launchSubscriptionWithOffer also stores its subscription offer here, so that flow
        // reports through the in-app hooks.
        class InAppPurchase(
            val productDetails: ProductDetails,
            val offerDetails: ProductDetails.SubscriptionOfferDetails? = null,
            val offer: OfferTarget? = null,
        ) : PurchaseState()

        // Means no flow is awaiting a result; the listener treats an OK update in this state as a
        // failure.
        data object IdleState : PurchaseState() {
            override fun toString() = "None"
        }
    }

    /**
     * Written on the billing client callback just before launchBillingFlow and cleared by
     * purchasesUpdatedListener. Starting a second flow before the first answers overwrites the
     * first flow's record.
     */
    private var purchaseState: PurchaseState = PurchaseState.IdleState

    /**
     * ライフサイクルイベントリスナ
     */
    override fun onCreate(owner: LifecycleOwner) {
        // Starts the connection when the registered lifecycle owner is created; startConnection
        // skips the call unless the client is DISCONNECTED.
        startConnection()
    }

    /**
     * ViewModel破棄時にBillingサービスとの接続を終了する
     */
    override fun onCleared() {
        // Ends the connection when the ViewModel is destroyed; the client's state then becomes
        // CLOSED, which startConnection's DISCONNECTED check does not reconnect.
        billingClient.endConnection()
    }

    /**
     * Shared by the two public query methods; it differs from them only in the product type passed
     * to the query params.
     */
    private fun queryPurchasesByType(
        productType: String,
        onSuccess: (List<Purchase>) -> Unit,
        onError: ((BillingErrorType) -> Unit)?,
    ) {
        val params = QueryPurchasesParams.newBuilder().setProductType(productType).build()
        // The result arrives asynchronously; the purchase list is only passed on for an OK code.
        billingClient.queryPurchasesAsync(params) { result, purchases ->
            when (val a = result.responseCode) {
                // When onError is null, any failed query is dropped with no callback at all.
                BillingClient.BillingResponseCode.OK -> onSuccess(purchases)
                else ->
                    onError?.invoke(BillingErrorType.fromResponseCode(a))
            }
        }
    }

    /**
     * Queries one-time product purchases the user currently owns.
     */
    fun queryInAppPurchases(
        onSuccess: (List<Purchase>) -> Unit,
        onError: ((BillingErrorType) -> Unit)?,
    ) {
        queryPurchasesByType(BillingClient.ProductType.INAPP, onSuccess, onError)
    }

    /**
     * Queries subscription purchases the user currently owns.
     */
    fun querySubscriptionPurchases(
        onSuccess: (List<Purchase>) -> Unit,
        onError: ((BillingErrorType) -> Unit)?,
    ) {
        queryPurchasesByType(BillingClient.ProductType.SUBS, onSuccess, onError)
    }

    /**
     * Uses the coroutine extension on BillingClient, so it suspends until the history query
     * answers instead of taking a callback.
     */
    private suspend fun querySubscriptionHistory(): PurchaseHistoryResult {
        val params =
            QueryPurchaseHistoryParams
                .newBuilder()
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
        // The returned result holds both the billing result and the record list.
        return billingClient.queryPurchaseHistory(params)
    }

    /**
     * Plans whose paymentType is not INAPP are dropped, so a subscription plan passed here
     * produces no product in the request.
     */
    private fun queryInAppProductDetails(
        plans: Array<ProductPlan>,
        onGetProductDetailsList: (List<ProductDetails>) -> Unit,
    ) {
        val productList =
            plans.filter { it.paymentType == BillingClient.ProductType.INAPP }.map { plan ->
                QueryProductDetailsParams.Product
                    .newBuilder()
                    .setProductId(plan.id)
                    .setProductType(plan.paymentType)
                    .build()
            }
        val queryProductDetailsParams =
            QueryProductDetailsParams
                .newBuilder()
                .setProductList(productList)
                .build()
        // On failure the caller's callback is never run and onBillingFailed fires instead, so the
        // launch methods relying on it set no purchaseState.
        billingClient.queryProductDetailsAsync(queryProductDetailsParams) { billingResult, productDetailsList ->
            when (val a = billingResult.responseCode) {
                // The list can hold fewer entries than requested, for example when an id is not
                // known to the store.
                BillingClient.BillingResponseCode.OK -> onGetProductDetailsList(productDetailsList)
                else -> onBillingFailed(BillingErrorType.fromResponseCode(a))
            }
        }
    }

    /**
     * Mirror of queryInAppProductDetails for SUBS plans; non-subscription plans are filtered out
     * before the request is built.
     */
    private fun querySubscriptionProductDetails(
        plans: Array<ProductPlan>,
        onGetProductDetailsList: (List<ProductDetails>) -> Unit,
    ) {
        val productList =
            plans.filter { it.paymentType == BillingClient.ProductType.SUBS }.map { plan ->
                QueryProductDetailsParams.Product
                    .newBuilder()
                    .setProductId(plan.id)
                    .setProductType(plan.paymentType)
                    .build()
            }
        val queryProductDetailsParams =
            QueryProductDetailsParams
                .newBuilder()
                .setProductList(productList)
                .build()
        // As with in-app details, an error goes to onBillingFailed and the caller's block is
        // skipped.
        billingClient.queryProductDetailsAsync(queryProductDetailsParams) { billingResult, productDetailsList ->
            when (val a = billingResult.responseCode) {
                BillingClient.BillingResponseCode.OK -> {
                    onGetProductDetailsList(productDetailsList)
                }

                else -> {
                    onBillingFailed(BillingErrorType.fromResponseCode(a))
                }
            }
        }
    }

    /**
     * サブスクリプションの購入履歴を取得する
     */
    suspend fun querySubscriptionPurchasesHistory() = querySubscriptionHistory().purchaseHistoryRecordList

    /**
     * 特定のサブスクリプションで有効なoffersを取得
     */
    open fun selectSubscriptionOfferDetails(
        productDetails: ProductDetails,
        offer: OfferTarget? = null,
    ): ProductDetails.SubscriptionOfferDetails? {
        // 最初に見つかったofferIdがnullのoffer(ベースプラン)を候補にする
        val selectedOfferCandidate =
            productDetails.subscriptionOfferDetails.orEmpty().find {
                // A subscription offer with a null offerId is treated as the base plan, and the
                // first such entry is kept as the fallback. A product with no subscription offers
                // yields null.
                it.offerId == null
            }
        // With no target, the base plan is the answer even if tagged offers exist.
        if (offer == null) {
            return selectedOfferCandidate
        }
        // offerのタグを持つサブスクを選択し、なければ候補を返す
        return productDetails.subscriptionOfferDetails.orEmpty().find {
            // Example: a target whose offerTag is carried by one offer returns that offer. If no
            // offer carries the tag, the base plan found above is returned, which may itself be
            // null.
            it.offerTags.contains(offer.offerTag)
        } ?: selectedOfferCandidate
    }

    /**
     * 新しいサブスクリプション変更時のリプレースモードの取得
     * @see BillingFlowParams.SubscriptionUpdateParams
     */
    private fun getReplacementMode(
        purchasedSku: String?,
        grantedSku: String,
    ) = if (purchasedSku?.contains("plus") == false && grantedSku.contains("plus")) {
        // plusを追加する場合(リプレースモード2)
        if (ProductPlan.getBillingPeriod(purchasedSku.orEmpty()) == ProductPlan.getBillingPeriod(grantedSku)) {
            // Chosen only when the old id is non-null and lacks "plus" while the new id contains
            // it, and getBillingPeriod gives equal values for both. A null old id makes the first
            // comparison false and leads to DEFERRED, as does any change where the old id already
            // contains "plus".
            BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.CHARGE_PRORATED_PRICE
        } else {
            // 課金期間が異なる場合(リプレースモード1)
            BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.WITH_TIME_PRORATION
        }
    } else {
        // それ以外の場合(リプレースモード6)
        BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.DEFERRED
    }

    /**
     * 有料プランを変更したい場合
     */
    fun launchSubscriptionUpgrade(
        activity: Activity,
        subscriptionItems: ProductPlan,
        currentProductId: String,
        currentPurchaseToken: String,
        isDiscounted: Boolean,
    ) {
        // 購入をとりもつダイアログをクリックしてから処理する直前に行う処理を入れる
        onBeforeLaunch()
        // 商品(相当)の詳細を取得する必要があるクエリ
        querySubscriptionProductDetails(
            arrayOf(subscriptionItems),
        ) {
            // The plan must resolve to at least one product, since first() throws on an empty
            // list.
            val productDetails = it.first()
            // When isDiscounted is true, the offer tagged for TARGET_LIMITED_OFFER is looked up,
            // with the base plan as the fallback; otherwise the base plan is used directly.
            val offerDetails = if (isDiscounted) selectSubscriptionOfferDetails(productDetails, OfferTarget.TARGET_LIMITED_OFFER) else selectSubscriptionOfferDetails(productDetails, null)
            val isOfferAvailable = isDiscounted && offerDetails != null
            val offer = if (isOfferAvailable) OfferTarget.TARGET_LIMITED_OFFER else null
            // With no offer selected, orEmpty passes an empty token to setOfferToken.
            val productDetailsParamsList =
                listOf(
                    BillingFlowParams.ProductDetailsParams
                        .newBuilder()
                        // retrieved from a previous call to `queryProductDetailsAsync()`.
                        .setProductDetails(productDetails)
                        // 選択したofferのトークンをセットする
                        .setOfferToken(offerDetails?.offerToken.orEmpty())
                        .build(),
                )
            // Retrieve a value for "offerToken" by calling queryProductDetailsAsync().
            val updateParams =
                BillingFlowParams.SubscriptionUpdateParams
                    .newBuilder()
                    // Specify the sku token for the old subscription.
                    .setOldPurchaseToken(currentPurchaseToken)
                    .setSubscriptionReplacementMode(
                        getReplacementMode(currentProductId, productDetails.productId),
                    )
                    .build()
            // The update params carry the caller's current token and replacement mode, so the
            // store treats this flow as a change of the existing subscription rather than a new
            // one.
            val billingFlowParams =
                BillingFlowParams
                    .newBuilder()
                    .setSubscriptionUpdateParams(updateParams)
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .build()
            // Launch the billing flow
            purchaseState = PurchaseState.SubscriptionPurchase(productDetails, offerDetails, offer)
            // purchaseState is set on the line before the launch, so the listener finds the
            // product and offer when the result arrives.
            billingClient.launchBillingFlow(activity, billingFlowParams)
        }
    }

    /**
     * サブスクリプションの購入を促すフロー
     * 現在の購入をリプレースモードを指定して置き換える
     */
    fun launchSubscriptionPurchase(
        activity: Activity,
        subscriptionItems: ProductPlan,
        isDiscounted: Boolean,
    ) {
        // 購入をとりもつダイアログをクリックしてから処理する直前に行う処理を入れる
        onBeforeLaunch()
        // Unlike launchSubscriptionUpgrade, the current subscription's id and token are read from
        // the store instead of being passed in.
        val queryPurchasesParams =
            QueryPurchasesParams
                .newBuilder()
                .setProductType(BillingClient.ProductType.SUBS)
                .build()

        // The id and token come from the first purchase and its first product; with several owned
        // subscriptions, only the first one is replaced.
        billingClient.queryPurchasesAsync(queryPurchasesParams) { result, subscriptionPurchases ->
            val a = result.responseCode
            val productId =
                subscriptionPurchases.firstOrNull()?.products?.firstOrNull()
            val purchaseToken = subscriptionPurchases.firstOrNull()?.purchaseToken
            // Only an existing subscription can be replaced here. With no purchase, id or token it
            // fails, and an OK result with an empty list becomes fromResponseCode(OK), which
            // matches no entry and yields Error.
            if (productId.isNullOrEmpty() || purchaseToken.isNullOrEmpty()) {
                onBillingFailed(BillingErrorType.fromResponseCode(a))
            } else {
                // Reached only with both an id and a token present; a non-OK code here still goes
                // to onBillingFailed.
                when (a) {
                    BillingClient.BillingResponseCode.OK -> {
                        querySubscriptionProductDetails(
                            arrayOf(subscriptionItems),
                        ) {
                            val purchaseToken2 = purchaseToken
                            val productId2 = productId
                            // The plan must map to a product in the details reply, since first()
                            // throws on an empty list.
                            val productDetails = it.first()
                            // Both branches call the same selection; without a discount the target
                            // is null, so the base plan is returned.
                            val offVar = if (isDiscounted) OfferTarget.TARGET_LIMITED_OFFER else null
                            val offerDetails =
                                if (isDiscounted) {
                                    selectSubscriptionOfferDetails(
                                        productDetails,
                                        offVar,
                                    )
                                } else {
                                    selectSubscriptionOfferDetails(productDetails)
                                }
                            val isOfferAvailable = isDiscounted && offerDetails != null
                            val offer = if (isOfferAvailable) OfferTarget.TARGET_LIMITED_OFFER else null
                            val productDetailsParamsList =
                                listOf(
                                    BillingFlowParams.ProductDetailsParams
                                        .newBuilder()
                                        .setProductDetails(productDetails)
                                        .setOfferToken(
                                            offerDetails?.offerToken.orEmpty(),
                                        )
                                        .build(),
                                )
                            // Retrieve a value for "offerToken" by calling queryProductDetailsAsync().
                            val updateParams =
                                BillingFlowParams.SubscriptionUpdateParams
                                    .newBuilder()
                                    .setOldPurchaseToken(
                                        purchaseToken2,
                                    )
                                    .setSubscriptionReplacementMode(
                                        getReplacementMode(
                                            productId2,
                                            productDetails.productId,
                                        ),
                                    )
                                    .build()
                            // Example: an old id without "plus" and a new id containing it, with
                            // equal billing periods, gives CHARGE_PRORATED_PRICE; other pairs may
                            // give WITH_TIME_PRORATION or DEFERRED.
                            val billingFlowParams =
                                BillingFlowParams
                                    .newBuilder()
                                    .setSubscriptionUpdateParams(updateParams)
                                    .setProductDetailsParamsList(
                                        productDetailsParamsList,
                                    )
                                    .build()
                            // Stored as a subscription flow, so the result reaches
                            // onSubscriptionSucceeded or onSubscriptionFailed.
                            purchaseState =
                                PurchaseState.SubscriptionPurchase(
                                    productDetails,
                                    offerDetails,
                                    offer,
                                )
                            // Launch the billing flow
                            billingClient.launchBillingFlow(activity, billingFlowParams)
                        }
                    }

                    else -> onBillingFailed(BillingErrorType.fromResponseCode(a))
                }
            }
        }
    }

    /**
     * 未接続の場合のみBillingサービスへの接続を開始する
     */
    private fun startConnection() {
        // 接続中や接続済みの場合は何もしない
        if (billingClient.connectionState == BillingClient.ConnectionState.DISCONNECTED) {
            // The outcome arrives later in connectionListener, not here.
            billingClient.startConnection(connectionListener)
        }
    }

    /**
     * Runs synchronously at the start of each launch method, before any query is sent.
     */
    open fun onBeforeLaunch() {
    }

    /**
     * Receives the mapped setup error when the connection result is not OK.
     */
    open fun onConnectionFailed(billingResponseErrorType: BillingErrorType) {}

    /**
     * Called from the setup callback once the client is connected; subclasses can start queries
     * here.
     */
    open fun onConnected() {
    }

    /**
     * Receives the first purchase of an OK update together with the product and offer recorded at
     * launch.
     */
    open fun onSubscriptionSucceeded(
        purchase: Purchase,
        productDetails: ProductDetails,
        offerDetails: ProductDetails.SubscriptionOfferDetails?,
        offer: OfferTarget?,
    ) {
    }

    /**
     * Called only for an OK update with no purchases while a subscription flow is recorded.
     */
    open fun onSubscriptionFailed(billingResponseErrorType: BillingErrorType) {}

    /**
     * Receives in-app results, including flows started by launchSubscriptionWithOffer, which
     * records InAppPurchase.
     */
    open fun onInAppPurchaseSucceeded(
        purchase: Purchase,
        productDetails: ProductDetails,
        offerDetails: ProductDetails.SubscriptionOfferDetails?,
        offer: OfferTarget?,
    ) {
    }

    /**
     * Called for an OK update with no purchases in an in-app flow, or with no flow recorded at
     * all.
     */
    open fun onPurchaseFailed(billingResponseErrorType: BillingErrorType) {}

    /**
     * Receives non-OK purchase updates, failed product-detail queries and the checks made before a
     * launch.
     */
    open fun onBillingFailed(billingResponseErrorType: BillingErrorType) {}

    /**
     * Entries without a second argument use the default message id; for example
     * FeatureNotSupported shows billing_error_default.
     */
    enum class BillingErrorType(val responseCode: Int, @StringRes val errorMessageResId: Int = ResourceIds.billing_error_default) {
        UserCanceled(
            BillingClient.BillingResponseCode.USER_CANCELED,
            ResourceIds.billing_error_user_canceled,
        ),
        /**
         * Shares its response code with the next entry and is declared first, so fromResponseCode
         * always returns this one for that code.
         */
        ItemAlreadyOwned(
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED,
            ResourceIds.billing_error_item_already_owned,
        ),
        /**
         * Reached only by direct use, as in launchSubscriptionWithOffer, since fromResponseCode
         * stops at the earlier entry.
         */
        ItemAlreadyOwnedNotNewPurchase(
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED,
            ResourceIds.billing_error_item_already_owned_not_new_purchase,
        ),
        ItemNotOwned(
            BillingClient.BillingResponseCode.ITEM_NOT_OWNED,
            ResourceIds.billing_error_item_not_owned,
        ),
        ServiceDisconnected(
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED,
            ResourceIds.billing_error_service_unavailable,
        ),
        NetworkError(
            BillingClient.BillingResponseCode.NETWORK_ERROR,
            ResourceIds.network_error,
        ),
        FeatureNotSupported(BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED),
        ServiceUnAvailable(
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE,
            ResourceIds.billing_error_service_unavailable,
        ),
        BillingUnAvailable(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE),
        ItemUnAvailable(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE),
        DeveloperError(BillingClient.BillingResponseCode.DEVELOPER_ERROR),
        Error(BillingClient.BillingResponseCode.ERROR),
        ;

        companion object {
            /**
             * Linear search over the entries in declaration order; any code not listed, including
             * OK, falls back to Error.
             */
            fun fromResponseCode(responseCode: Int): BillingErrorType {
                return BillingErrorType.entries.firstOrNull { it.responseCode == responseCode } ?: Error
            }
        }
    }

    /**
     * The purchase query's result is ignored, and its callback only serves to start the detail
     * query for the lifetime plan.
     */
    fun launchLifetimePurchase(activity: Activity) {
        onBeforeLaunch()
        val queryPurchasesParams =
            QueryPurchasesParams
                .newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build()

        // 購入状況の取得結果にかかわらず商品詳細を取得する
        billingClient.queryPurchasesAsync(queryPurchasesParams) { _, _ ->
            queryInAppProductDetails(
                arrayOf(ProductPlan.LIFETIME),
            ) {
                // The lifetime plan must come back from the details query, since first() throws on
                // an empty list.
                val productDetails = it.first()

                // No offer token is set, since a one-time product here has no subscription offer
                // to pick.
                val productDetailsParamsList =
                    listOf(
                        BillingFlowParams.ProductDetailsParams
                            .newBuilder()
                            .setProductDetails(productDetails)
                            .build(),
                    )

                val billingFlowParams =
                    BillingFlowParams
                        .newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .build()
                // Recorded as an in-app flow, so its result reaches onInAppPurchaseSucceeded or
                // onPurchaseFailed.
                purchaseState = PurchaseState.InAppPurchase(productDetails)
                // Launch the billing flow
                billingClient.launchBillingFlow(activity, billingFlowParams)
            }
        }
    }

    /**
     * Same steps as launchLifetimePurchase, with a different plan: the purchase query result is
     * ignored before the detail query.
     */
    fun launchToeflPurchase(activity: Activity) {
        onBeforeLaunch()
        val queryPurchasesParams =
            QueryPurchasesParams
                .newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build()

        // 購入状況の取得結果にかかわらず商品詳細を取得する
        billingClient.queryPurchasesAsync(queryPurchasesParams) { _, _ ->
            queryInAppProductDetails(
                arrayOf(ProductPlan.TOEFL_3800_ALL),
            ) {
                // The requested plan must come back from the details query, since first() throws
                // on an empty list.
                val productDetails = it.first()

                val productDetailsParamsList =
                    listOf(
                        BillingFlowParams.ProductDetailsParams
                            .newBuilder()
                            .setProductDetails(productDetails)
                            .build(),
                    )

                val billingFlowParams =
                    BillingFlowParams
                        .newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .build()
                // Recorded with no offer details, matching the one-time flow of the lifetime
                // purchase.
                purchaseState = PurchaseState.InAppPurchase(productDetails)
                // Launch the billing flow
                billingClient.launchBillingFlow(activity, billingFlowParams)
            }
        }
    }

    /**
     * Opens a new subscription with a chosen offer and no update params, so it never replaces an
     * existing subscription.
     */
    fun launchSubscriptionWithOffer(
        activity: Activity,
        subscriptionItems: ProductPlan,
        offer: OfferTarget?,
    ) {
        // 購入をとりもつダイアログをクリックしてから処理する直前に行う処理を入れる
        onBeforeLaunch()
        val queryPurchasesParams =
            QueryPurchasesParams
                .newBuilder()
                .setProductType(BillingClient.ProductType.SUBS)
                .build()

        // The response code is not checked; only whether the returned list is empty decides
        // between refusing and continuing.
        billingClient.queryPurchasesAsync(queryPurchasesParams) { _, subscriptionPurchases ->
            if (subscriptionPurchases.isNotEmpty()) {
                // 既に購入済みのアイテムがある場合は新規購入しない
                Logger.d("既に購入してるアイテムがある")
                // Uses the entry that fromResponseCode never returns, so the subclass can tell
                // this refusal apart from a store-reported already-owned error.
                onBillingFailed(BillingErrorType.ItemAlreadyOwnedNotNewPurchase)
            } else {
                querySubscriptionProductDetails(
                    arrayOf(subscriptionItems),
                ) {
                    // The plan must come back from the details query, since first() throws on an
                    // empty list.
                    val productDetails = it.first()
                    // A null offer gives the base plan, and a target with no matching tag falls
                    // back to the base plan too.
                    val selectedOfferDetails = selectSubscriptionOfferDetails(productDetails, offer)
                    val productDetailsParamsList =
                        listOf(
                            BillingFlowParams.ProductDetailsParams
                                .newBuilder()
                                .setProductDetails(productDetails)
                                .setOfferToken(
                                    selectedOfferDetails?.offerToken.orEmpty(),
                                )
                                .build(),
                        )

                    // Only product details are set; with no update params the store treats this as
                    // a new subscription.
                    val billingFlowParams =
                        BillingFlowParams
                            .newBuilder()
                            .setProductDetailsParamsList(productDetailsParamsList)
                            .build()
                    // Launch the billing flow
                    purchaseState =
                        PurchaseState.InAppPurchase(productDetails, selectedOfferDetails, offer)
                    // The state recorded just before this is InAppPurchase, so the listener
                    // reports the outcome through the in-app hooks.
                    billingClient.launchBillingFlow(activity, billingFlowParams)
                }
            }
        }
    }
}
