/*
 * Result of a synchronize call as Gson parses it: a success flag, a numeric code and a message.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.study_cast.response

import com.google.gson.annotations.SerializedName

data class SynchronizeResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("code") val code: Int,
    @SerializedName("message") val message: String
)
