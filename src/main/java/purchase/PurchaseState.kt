package purchase

import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PurchasesUpdatedListener

/** The store's billing client, made at start with the listener that receives purchase results. */
object PurchaseState {
    lateinit var billingClient: BillingClient
        private set

    fun initialize(context: Context, listener: PurchasesUpdatedListener) {
        billingClient = BillingClient.newBuilder(context.applicationContext)
            .setListener(listener)
            .enablePendingPurchases()
            .build()
    }
}
