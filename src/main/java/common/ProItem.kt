package common

import android.content.Context
import app.util.ProductPlan

/**
 * A pro product the older subscribe screen buys (written from its calls), as the store plan that the
 * app's billing view model launches.
 */
enum class ProItem(val plan: ProductPlan) {
    ANNUAL(ProductPlan.PRO_ANNUAL),
    ANNUAL_LIMITED_OFFER(ProductPlan.LEGACY_PRO_ANNUAL_LIMITED_OFFER),
    ;

    companion object {
        /** The plan bought outside a campaign: the annual pro plan. */
        fun defaultItem(context: Context): ProItem = ANNUAL
    }
}
