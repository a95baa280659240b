/*
 * Gson request body that carries only the user key, for a synchronize call.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.study_cast.request

import com.google.gson.annotations.SerializedName

data class SynchronizeBody(
    @SerializedName("userKey") val userKey: String
)
