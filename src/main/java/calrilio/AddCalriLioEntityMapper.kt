/*
 * Maps the API add entity field for field and derives the remaining quota.
 */
package calrilio

import calrilio.api.AddCalriLioApiEntity

/**
 * Quota 10 with total 3 gives 7; a total above the quota, or a null quota, gives 0.
 */
val AddCalriLioEntity.remainingQuota: Int
    get() = quota?.let { (it - total).coerceAtLeast(0) } ?: 0

fun AddCalriLioApiEntity.toAddCalriLioEntity() = AddCalriLioEntity(
    quota = this.quota,
    total = this.total,
    isLimitExceeded = this.isLimitExceeded,
)
