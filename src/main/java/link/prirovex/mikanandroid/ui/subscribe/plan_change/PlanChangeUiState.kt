/*
 * Gathers the plan change screen's state into one value: the billing event, the selected product
 * id, upgrade and downgrade flags, the plan change info, and coupon and subscription flags.
 */
package link.prirovex.mikanandroid.ui.subscribe.plan_change

import app.legal.PlanChangeInfo
import app.util.ProductPlan
import link.mikan.mikanandroid.ui.subscribe.plan_change.PlanChangeViewModel

/**
 * The defaults describe the state before anything loads: a reset billing event, the NONE plan id
 * selected, data not loaded, and the purchase flow marked as completed.
 */
data class PlanChangeUiState(
    val billingState: PlanChangeViewModel.PlanChangeEvent = PlanChangeViewModel.PlanChangeEvent.ResetState,
    val currentSelectedItem: String = ProductPlan.NONE.id,
    val isUpgradePlan: Boolean = false,
    val isDowngradePlan: Boolean = false,
    var planChangeInfoModel: PlanChangeInfo = PlanChangeInfo(),
    val isLoadedData: Boolean = false,
    val isPurchasedFlowCompleted: Boolean = true,
    val isShowCouponCodeInput: Boolean = false,
    val hasActiveSubscription: Boolean = false,
)
