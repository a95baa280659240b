/*
 * Maps each navigation route to its screen composable. Each lambda receives the back stack entry
 * but does not pass it on.
 */
package link.mikan.mikanandroid.ui.subscribe

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import link.prirovex.mikanandroid.ui.subscribe.plan_change.PlanChangeRoute
import link.prirovex.mikanandroid.ui.subscribe.purchase.SubscribePurchaseScreen

internal object SubscribeScreens {
    val purchaseContent: @Composable (NavBackStackEntry) -> Unit = {
        SubscribePurchaseScreen()
    }

    val planChangeContent: @Composable (NavBackStackEntry) -> Unit = {
        PlanChangeRoute()
    }
}
