package app.util

import com.android.billingclient.api.BillingClient
import link.mikan.mikanandroid.ui.subscribe.BillingPeriod

/**
 * The store products the app sells: Play product id, product type (subscription or one-time) and
 * list price in yen. Written from its callers (billing view models, plan screens).
 */
enum class ProductPlan(
    val id: String,
    val paymentType: String,
    val price: Double,
    val billingPeriod: BillingPeriod?,
) {
    NONE("", BillingClient.ProductType.SUBS, 0.0, null),
    PRO_MONTH("pro_month", BillingClient.ProductType.SUBS, 800.0, BillingPeriod.MONTH),
    PRO_HALF_ANNUAL("pro_half_annual", BillingClient.ProductType.SUBS, 3600.0, BillingPeriod.HALF_ANNUAL),
    PRO_ANNUAL("pro_annual", BillingClient.ProductType.SUBS, 6000.0, BillingPeriod.ANNUAL),
    LEGACY_PRO_ANNUAL_LIMITED_OFFER("pro_annual_limited_offer", BillingClient.ProductType.SUBS, 4800.0, BillingPeriod.ANNUAL),
    NEW_PRO_ANNUAL_LIMITED_OFFER("pro_annual_offer", BillingClient.ProductType.SUBS, 6000.0, BillingPeriod.ANNUAL),
    PRO_PLUS_MONTH("pro_plus_month", BillingClient.ProductType.SUBS, 1200.0, BillingPeriod.MONTH),
    PRO_PLUS_HALF_ANNUAL("pro_plus_half_annual", BillingClient.ProductType.SUBS, 5400.0, BillingPeriod.HALF_ANNUAL),
    PRO_PLUS_ANNUAL("pro_plus_annual", BillingClient.ProductType.SUBS, 9600.0, BillingPeriod.ANNUAL),
    LIFETIME("lifetime", BillingClient.ProductType.INAPP, 12000.0, null),
    TOEFL_3800_ALL("toefl_3800_all", BillingClient.ProductType.INAPP, 3000.0, null),
    ;

    companion object {
        /** The plan with this product id, or NONE for an unknown id. */
        fun findById(id: String): ProductPlan = entries.firstOrNull { it.id == id && id.isNotEmpty() } ?: NONE

        /** The billing period of the product with this id (null for unknown or one-time products). */
        fun getBillingPeriod(id: String): BillingPeriod? = findById(id).billingPeriod
    }
}
