/*
 * Gson model that pairs the JSON key category_id, read into id, with a rank.
 */
package link.prirovex.mikanandroid.data.api.v2.response

import com.google.gson.annotations.SerializedName

data class CategoryRank(
    @SerializedName("category_id")
    val id: Int,
    @SerializedName("rank")
    val rank: Int
)
