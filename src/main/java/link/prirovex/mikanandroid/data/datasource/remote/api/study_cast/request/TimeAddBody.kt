/*
 * Gson request body that reports a time value under a category for the given user key.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.study_cast.request

import com.google.gson.annotations.SerializedName

data class TimeAddBody(
    @SerializedName("category") val category: String,
    @SerializedName("time") val time: Long,
    @SerializedName("userKey") val userKey: String
)
