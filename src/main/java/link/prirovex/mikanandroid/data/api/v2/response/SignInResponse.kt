package link.prirovex.mikanandroid.data.api.v2.response

import com.google.gson.annotations.SerializedName

/**
 * Sign-in payload wraps the user object under the top-level JSON key user.
 */
data class SignInResponse(
    @SerializedName("user") val user: SignInResponseUser
)
