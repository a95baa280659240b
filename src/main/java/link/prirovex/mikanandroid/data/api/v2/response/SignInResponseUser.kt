/*
 * Gson model of a signed-in user, with Kotlin names mapped from snake_case JSON keys, such as
 * iconImageURL from icon_image_url.
 */
package link.prirovex.mikanandroid.data.api.v2.response

import com.google.gson.annotations.SerializedName

data class SignInResponseUser(
    @SerializedName("id") val id: Int,
    @SerializedName("uid") val uid: String,
    @SerializedName("nickname") val nickname: String,
    @SerializedName("icon_image_url") val iconImageURL: String,
    @SerializedName("subscription_type") val subscriptionType: String,
)
