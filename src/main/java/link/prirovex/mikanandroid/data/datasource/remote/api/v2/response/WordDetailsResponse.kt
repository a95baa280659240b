/*
 * Gson model of a word's detail reply, in which the JSON "name" key fills the property word and
 * html holds markup as text.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v2.response

import com.google.gson.annotations.SerializedName

data class WordDetailsResponse(
        @SerializedName("id")
        val id: Int,
        @SerializedName("name")
        val word: String,
        @SerializedName("html")
        val html: String
)
