/*
 * One process-wide listener: each onPurchasesUpdated call replaces the stored response code and
 * purchases, keeps a null purchase list as empty, and logs both.
 */
package link.mikan.mikanandroid

import app.util.Logger
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener

/** Receives the store's purchase results and keeps the latest ones. */
object TestResultItem : PurchasesUpdatedListener {
    /**
     * Null until the store has reported a result.
     */
    var lastResponseCode: Int? = null
        private set
    var lastPurchases: List<Purchase> = emptyList()
        private set

    override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
        lastResponseCode = result.responseCode
        lastPurchases = purchases.orEmpty()
        Logger.log("purchases updated: ${result.responseCode} (${lastPurchases.size})")
    }
}
