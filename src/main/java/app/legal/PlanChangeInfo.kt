/*
 * Pairs a purchase token and the current plan with its upgrade and downgrade plan lists.
 */
package app.legal

data class PlanChangeInfo(
    val purchaseToken: String = "",
    val currentPlan: PlanInfo = PlanInfo(),
    val upgradePlans: List<PlanInfo> = emptyList(),
    val downgradePlans: List<PlanInfo> = emptyList(),
)
