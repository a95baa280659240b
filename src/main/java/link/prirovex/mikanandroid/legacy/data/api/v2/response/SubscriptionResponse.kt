/*
 * Holds one subscription record returned by the v2 API, with each property carrying a c_2
 * annotation that names its snake_case key.
 */
package link.prirovex.mikanandroid.legacy.data.api.v2.response

import hb.c_2

/**
 * Only receipt is nullable; purchase and expiry times are Long values under keys ending in _ms,
 * while createdAt and updatedAt stay strings.
 */
data class SubscriptionResponse(
    @c_2("id")
    val id: String,
    @c_2("user_id")
    val userId: String,
    @c_2("token")
    val token: String,
    @c_2("receipt")
    val receipt: String?,
    @c_2("os")
    val os: String,
    @c_2("product_id")
    val productId: String,
    @c_2("auto_renewable")
    val autoRenewable: Boolean,
    @c_2("is_trial")
    val isTrial: Boolean,
    @c_2("purchased_datetime_ms")
    val purchasedDatetime: Long,
    @c_2("expires_datetime_ms")
    val expiresDatetime: Long,
    @c_2("created_at")
    val createdAt: String,
    @c_2("updated_at")
    val updatedAt: String,
)
