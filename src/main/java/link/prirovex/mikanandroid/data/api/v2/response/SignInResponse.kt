/*
 * Gson model of a sign-in reply whose only field is the object under the JSON key user.
 */
package link.prirovex.mikanandroid.data.api.v2.response

import com.google.gson.annotations.SerializedName
import link.prirovex.mikanandroid.data.datasource.remote.api.v2.response.SignInResponseUser

data class SignInResponse(
    @SerializedName("user") val user: SignInResponseUser
)
