/*
 * Names two tab choices: RECOMMEND and SELECT_PLAN.
 */
package subscribe.purchase

enum class PlanTab {
    RECOMMEND, SELECT_PLAN
}
