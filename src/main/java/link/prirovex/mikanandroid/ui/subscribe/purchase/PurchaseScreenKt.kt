/*
 * Lays out the purchase screen's plan picker on a rounded Surface. A header chosen from the user's
 * subscription status comes first, then ANNUAL, HALF_ANNUAL and MONTH plan cards in that order.
 * All three cards receive the same state object and click callback. Each card is selected only
 * when state.targetPeriod equals its period, so at most one is highlighted. Switch changes leave
 * through onStateChanged and card taps through selectPlanClick.
 */
package link.prirovex.mikanandroid.ui.subscribe.purchase

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import link.prirovex.mikanandroid.R
import link.mikan.mikanandroid.ui.subscribe.BillingPeriod
import link.mikan.mikanandroid.ui.subscribe.isFree
import link.mikan.mikanandroid.ui.subscribe.isPro
import subscribe.purchase.Side
import subscribe.purchase.SelectSwitch

@Composable
fun PurchaseContent(
    state: SubscribePurchaseUiState,
    selectPlanClick: (BillingPeriod) -> Unit,
    onStateChanged: (Side) -> Unit
) {
    Surface(
        modifier = Modifier
            .fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 20.dp, bottom = 20.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A free user, or any user with isFromProPlus set, gets the switch. A pro user without
            // that flag gets the pro image instead. Any other status gets no header, leaving only
            // the spacer.
            if (state.userSubscriptionStatus.isFree() || state.isFromProPlus) {
                SelectSwitch(
                    Modifier
                        .fillMaxWidth()
                        .padding(start = 20.dp, end = 20.dp),
                    state.selectSwitchState,
                    onStateChanged
                )
            } else if (state.userSubscriptionStatus.isPro()) {
                Image(
                    painter = painterResource(id = R.drawable.pro_plan_image),
                    contentDescription = null,
                )
            }

            // None of the three cards below passes isFocused, so each fills the shared state
            // through updateSelectAllPlanBySwitch.
            Spacer(modifier = Modifier.size(16.dp))

            // 年間プラン
            PlanCard(
                isSelected = state.targetPeriod == BillingPeriod.ANNUAL,
                state = state,
                billingPeriod = BillingPeriod.ANNUAL,
                selectPlanClick = selectPlanClick,
            )

            Spacer(modifier = Modifier.size(16.dp))

            // 半年プラン
            PlanCard(
                isSelected = state.targetPeriod == BillingPeriod.HALF_ANNUAL,
                state = state,
                billingPeriod = BillingPeriod.HALF_ANNUAL,
                selectPlanClick = selectPlanClick,
            )

            Spacer(modifier = Modifier.size(16.dp))

            // 月額プラン
            PlanCard(
                isSelected = state.targetPeriod == BillingPeriod.MONTH,
                state = state,
                billingPeriod = BillingPeriod.MONTH,
                selectPlanClick = selectPlanClick,
            )
        }
    }
}
