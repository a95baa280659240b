/*
 * Holds the display strings for one plan. Every field has a default, PRO and empty texts, so
 * instances can be built partially.
 */
package subscribe.purchase

data class PlanDetailUiData(
    val planMode: PlanMode = PlanMode.PRO,
    val planPeriodTitle: String = "",
    val originalPrice: String = "",
    val originalPerMonthPrice: String = "",
    val price: String = "",
    val perMonthPrice: String = "",
    val discount: String = "",
    val offerDetail: String = "",
    val discountTitleText: String = "",
)
