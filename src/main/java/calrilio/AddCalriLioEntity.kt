/*
 * Holds an add result: optional quota, running total and a limit-exceeded flag.
 */
package calrilio

data class AddCalriLioEntity(
    val quota: Int?,
    val total: Int,
    val isLimitExceeded: Boolean,
)
