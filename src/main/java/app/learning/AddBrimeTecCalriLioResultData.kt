/*
 * Result of an add call: a quota that may be absent, a running total and a limit-exceeded flag.
 */
package app.learning

data class AddBrimeTecCalriLioResultData(
  val quota: Int?,
  val total: Int,
  val isLimitExceeded: Boolean,
)
