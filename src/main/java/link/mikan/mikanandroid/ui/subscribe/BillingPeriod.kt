/*
 * Lists the three billing periods a subscription can have.
 */
package link.mikan.mikanandroid.ui.subscribe

enum class BillingPeriod {MONTH, HALF_ANNUAL, ANNUAL }
