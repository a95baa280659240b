/*
 * Names the two plan levels that plan details can carry.
 */
package subscribe.purchase

enum class PlanMode {
    PRO, PRO_PLUS
}
