/*
 * Immutable subscription snapshot in which only status is non-nullable.
 */
package app.home.model

import app.study.input.SubscriptionStatus

data class UserSubscription(
    val status: SubscriptionStatus,
    val expiresUnixTimeMs: Long?,
    val isFreeTrial: Boolean?,
    val activeProductId: String?,
)
