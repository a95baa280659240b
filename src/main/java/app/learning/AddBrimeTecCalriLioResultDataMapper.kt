/*
 * Copies an AddCalriLioEntity into the result data and derives the quota left over.
 */
package app.learning

import calrilio.AddCalriLioEntity

/**
 * Quota minus total, floored at zero, or 0 when quota is null: quota 5 with total 7 gives 0.
 */
fun AddBrimeTecCalriLioResultData.remainingQuota(): Int = quota?.minus(total)?.coerceAtLeast(0) ?: 0

fun AddCalriLioEntity.fromResponse() = AddBrimeTecCalriLioResultData(
  quota = quota,
  total = total,
  isLimitExceeded = isLimitExceeded,
)
