package app.ui.button

/**
 * Two plan tiers, Premium and Lite, in declaration order.
 */
enum class PlanTier { Premium, Lite }
