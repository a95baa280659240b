/*
 * Gson model of a school sign-in reply: token, uid, and a nullable last sign-in time as raw text.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v1.response

import com.google.gson.annotations.SerializedName

data class SignInForSchoolResponse(
        @SerializedName("token") val token: String,
        @SerializedName("uid") val uid: String,
        @SerializedName("last_sign_in_at") val lastSignInAt: String?
)
