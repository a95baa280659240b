/*
 * Gson model of a word entry, where the word property is read from the JSON key name.
 */
package link.prirovex.mikanandroid.data.api.v2.response

import com.google.gson.annotations.SerializedName

data class WordDetailsResponse(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val word: String,
    @SerializedName("html") val html: String
)
