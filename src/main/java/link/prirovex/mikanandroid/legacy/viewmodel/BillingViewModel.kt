/*
 * Wraps a Play Billing client for subclasses. The client is built with this view model, connected
 * on the observed lifecycle's ON_CREATE and closed in onCleared, and its results reach subclasses
 * through the open hook methods. Purchase queries return through callbacks the caller supplies. A
 * purchase runs from launchPurchaseFlow through a subscription SKU lookup to the billing flow; the
 * looked-up SkuDetails is kept in purchaseState until onPurchasesUpdated reports the outcome and
 * resets the state to Idle. Failed response codes become BillingErrorType values, each carrying a
 * message string resource.
 */
package link.prirovex.mikanandroid.legacy.viewmodel

import android.app.Activity
import android.content.Context

import androidx.annotation.CallSuper
import androidx.annotation.StringRes
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel

import billing.BillingConnectionListener
import billing.PurchasesUpdateListener

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams

import link.prirovex.mikanandroid.BuildConfig
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.legacy.utils.ProItem

abstract class BillingViewModel(context: Context) : ViewModel(), LifecycleObserver {

    private companion object

    private val stateListener = object : BillingConnectionListener {
        override fun onServiceDisconnected() {}
        override fun onSetupFinished(billingResult: BillingResult) {
            // Only response code 0 counts as setup success. Any other code is mapped through
            // fromCode and sent to onSetupFailed, and codes absent from the enum become Error.
            when (val responseCode = billingResult.responseCode) {
                0 -> {
                    onSetupSucceeded()
                }
                else -> onSetupFailed(BillingErrorType.fromCode(responseCode))
            }
        }
    }

    /**
     * Receives each purchase update from the billing flow and forwards it to onPurchasesUpdated,
     * which reads and then clears purchaseState.
     */
    private val purchasesUpdatedListener = PurchasesUpdateListener { billingResult, list ->
        onPurchasesUpdated(billingResult, list)
    }

    /**
     * Built once per view model with pending purchases enabled and updates routed to
     * purchasesUpdatedListener; the connection is opened in startConnection, not here.
     */
    private val billingClient: BillingClient = BillingClient.newBuilder(context)
        .enablePendingPurchases()
        .setListener(purchasesUpdatedListener)
        .build()

    /**
     * Idle until a SKU lookup in launchPurchaseFlow succeeds, Pending with that SkuDetails while
     * the billing flow runs, and set back to Idle after every purchase update.
     */
    private var purchaseState: PurchaseState = PurchaseState.Idle


    fun queryInAppPurchases(
        onSuccess: (List<Purchase>) -> Unit,
        onError: ((BillingErrorType) -> Unit)? = null
    ) {
        queryPurchases(BillingClient.SkuType.INAPP, onSuccess, onError)
    }

    /**
     * Shared by queryInAppPurchases and querySubscriptions; only the SKU type passed to the client
     * differs.
     */
    private fun queryPurchases(
        skuType: String,
        onSuccess: (List<Purchase>) -> Unit,
        onError: ((BillingErrorType) -> Unit)?
    ) {
        billingClient.queryPurchasesAsync(skuType) { billingResult, purchases ->
            onPurchasesQueried(onSuccess, onError, billingResult, purchases)
        }
    }

    private fun onPurchasesQueried(
        onSuccess: (List<Purchase>) -> Unit,
        onError: ((BillingErrorType) -> Unit)?,
        billingResult: BillingResult,
        purchases: List<Purchase>
    ) {
        // onError is optional, so a failed query with no error handler produces no callback at
        // all.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            onSuccess(purchases)
        } else {
            onError?.invoke(BillingErrorType.fromCode(billingResult.responseCode))
        }
    }

    /**
     * Looks up SKUs of subscription type only, each ProItem id first translated by skuIdFor, and
     * hands the result to onSuccess via onSkuDetailsQueried.
     */
    private fun querySkuDetails(
        proItems: Array<ProItem>,
        onSuccess: (List<SkuDetails>) -> Unit
    ) {
        val params = SkuDetailsParams.newBuilder()
            .setType(BillingClient.SkuType.SUBS)
            .setSkusList(proItems.map(::skuIdFor).toList())
            .build()

        billingClient.querySkuDetailsAsync(params) { billingResult, list ->
            onSkuDetailsQueried(onSuccess, billingResult, list)
        }
    }

    private fun onSkuDetailsQueried(
        onGetSkuDetailsList: (List<SkuDetails>) -> Unit,
        billingResult: BillingResult,
        list: List<SkuDetails>?
    ) {
        // A null list on success becomes an empty list. A failure skips the caller's callback and
        // goes to onBillingError, so the purchase flow stops before purchaseState changes.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            onGetSkuDetailsList((list ?: listOf()))
        } else {
            onBillingError(BillingErrorType.fromCode(billingResult.responseCode))
        }
    }

    fun querySubscriptions(
        onSuccess: (List<Purchase>) -> Unit,
        onError: ((BillingErrorType) -> Unit)?
    ) {
        queryPurchases(BillingClient.SkuType.SUBS, onSuccess, onError)
    }

    fun launchPurchaseFlow(activity: Activity, proItems: ProItem) {
        // The start hook runs before the lookup, so subclasses are told a flow started even when
        // the SKU query later fails.
        onPurchaseFlowStart()
        querySkuDetails(arrayOf(proItems)) { skuDetailsList ->
            val params = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetailsList.first())
                .build()
            // Set before the flow launches so onPurchasesUpdated can pair the returned purchase
            // with this SkuDetails.
            purchaseState = PurchaseState.Pending(skuDetailsList.first())
            billingClient.launchBillingFlow(activity, params)
        }
    }

    /**
     * Empty hooks for subclasses; CallSuper requires overrides to call through to these.
     */
    @CallSuper
    open fun onPurchaseFlowStart() {
    }

    override fun onCleared() {
        billingClient.endConnection()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun startConnection() {
        // Only a DISCONNECTED client starts connecting, so a client that is connecting, connected
        // or closed is left alone and a repeated ON_CREATE does not open a second connection.
        if (billingClient.connectionState != BillingClient.ConnectionState.DISCONNECTED) return
        billingClient.startConnection(stateListener)
    }

    @Suppress("unused")
    fun isConnected() = billingClient.isReady

    @CallSuper
    open fun onSetupSucceeded() {
    }

    @CallSuper
    open fun onSetupFailed(billingResponseErrorType: BillingErrorType) {
    }

    @CallSuper
    open fun onBillingError(billingResponseErrorType: BillingErrorType) {
    }

    @CallSuper
    open fun onPurchaseFailed(billingResponseErrorType: BillingErrorType) {
    }

    @CallSuper
    open fun onPurchaseSuccess(purchase: Purchase, skuDetails: SkuDetails) {
    }

    private sealed class PurchaseState {
        object Idle : PurchaseState()
        class Pending(val skuDetails: SkuDetails) : PurchaseState()
    }

    /**
     * Maps Play Billing response codes to enum values; entries without their own message use the
     * generic paid-list error string.
     */
    enum class BillingErrorType(val code: Int, @StringRes val messageRes: Int = R.string.toast_text_paid_list_error) {
        UserCanceled(BillingClient.BillingResponseCode.USER_CANCELED, R.string.toast_text_paid_list_cancel),
        ItemAlreadyOwned(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED, R.string.toast_text_paid_list_already),
        ItemNotOwned(BillingClient.BillingResponseCode.ITEM_NOT_OWNED, R.string.toast_text_paid_list_error),
        ServiceDisconnected(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED, R.string.toast_text_paid_list_service_disconnected),
        ServiceTimeout(BillingClient.BillingResponseCode.SERVICE_TIMEOUT, R.string.toast_text_paid_list_service_disconnected),
        FeatureNotSupported(BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED),
        ServiceUnAvailable(BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE),
        BillingUnAvailable(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE),
        ItemUnAvailable(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE),
        DeveloperError(BillingClient.BillingResponseCode.DEVELOPER_ERROR),
        Error(BillingClient.BillingResponseCode.ERROR);

        companion object {
            fun fromCode(code: Int): BillingErrorType {
                // Linear search over the entries; a code with no entry, such as OK or an unknown
                // value, falls back to Error.
                return values().find { errorType ->
                    errorType.code == code
                } ?: Error
            }
        }
    }

    // Staging builds use date-prefixed test SKU ids.
    private fun skuIdFor(proItem: ProItem): String {
        // Only the staging build type changes the id, by putting three values and the text stg.
        // before it; every other build type returns proItem.id unchanged.
        return if (BuildConfig.BUILD_TYPE == "staging") {
            val now = org.threeten.bp.e_2.c0()
            "${now.a0()}${now.W()}${now.V()}stg.${proItem.id}"
        } else {
            proItem.id
        }
    }

    private fun onPurchasesUpdated(billingResult: BillingResult, list: MutableList<Purchase>?) {
        // A null purchase list is treated as empty.
        val data = list.orEmpty()
        // The local copy of the mutable property lets the when branch smart-cast it to Pending.
        val purchaseState = purchaseState

        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                // Success with a Pending state and at least one purchase reports the first
                // purchase together with the stored SkuDetails. An empty list, or an Idle state
                // where no flow was started here, is reported as a failure of type Error.
                when (purchaseState) {
                    is PurchaseState.Pending -> {
                        if (data.isNotEmpty()) {
                            onPurchaseSuccess(data.first(), purchaseState.skuDetails)
                        } else {
                            onPurchaseFailed(BillingErrorType.Error)
                        }
                    }
                    PurchaseState.Idle -> onPurchaseFailed(BillingErrorType.Error)
                }
            }

            else -> {
                // Non-OK codes, user cancel included, go to onBillingError rather than
                // onPurchaseFailed.
                onBillingError(BillingErrorType.fromCode(billingResult.responseCode))
            }
        }
        // Cleared after every update, success or not, so a later update with no new flow is
        // handled as Idle.
        this.purchaseState = PurchaseState.Idle
    }
}
