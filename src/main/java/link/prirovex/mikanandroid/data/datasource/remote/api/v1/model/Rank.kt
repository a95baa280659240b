/*
 * Gson model of one rank within a category; id has no SerializedName, so it maps to the JSON key
 * "id".
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v1.model

import com.google.gson.annotations.SerializedName

data class Rank(
    var id: Int,

    // category id
    @SerializedName("category_id")
    var categoryId: Int,

    // id
    @SerializedName("rank_id")
    var rankId: Int,

    // ランクの名前
    @SerializedName("display_name")
    var displayName: String
)
