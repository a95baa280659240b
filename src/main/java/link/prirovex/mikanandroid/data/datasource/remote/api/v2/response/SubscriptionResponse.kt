/*
 * Gson model of a subscription record, with its token, an optional receipt, the product and OS,
 * the renewal and trial flags, and the purchase and expiry times.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v2.response

import com.google.gson.annotations.SerializedName

data class SubscriptionResponse(
        @SerializedName("id")
        val id: String,
        @SerializedName("user_id")
        val userId: String,
        @SerializedName("token")
        val token: String,
        @SerializedName("receipt")
        val receipt: String?,
        @SerializedName("os")
        val os: String,
        @SerializedName("product_id")
        val productId: String,
        @SerializedName("auto_renewable")
        val autoRenewable: Boolean,
        @SerializedName("is_trial")
        val isTrial: Boolean,
        @SerializedName("purchased_datetime_ms")
        val purchasedDatetime: Long,
        @SerializedName("expires_datetime_ms")
        val expiresDatetime: Long,
        @SerializedName("created_at")
        val createdAt: String,
        @SerializedName("updated_at")
        val updatedAt: String
)
