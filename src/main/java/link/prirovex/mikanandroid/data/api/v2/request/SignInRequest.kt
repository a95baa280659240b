/*
 * Request body for signIn; Gson sends the four non-null strings under their snake_case keys.
 */
package link.prirovex.mikanandroid.data.api.v2.request

import com.google.gson.annotations.SerializedName

data class SignInRequest(
    @SerializedName("nickname") val nickname: String,
    @SerializedName("duid") val duid: String,
    @SerializedName("device_name") val deviceName: String,
    @SerializedName("firebase_token") val firebaseToken: String
)
