/*
 * Request body for postCategoryRanks; Gson writes the list of CategoryRank entries under the key
 * category_ranks.
 */
package link.prirovex.mikanandroid.data.api.v2.request

import com.google.gson.annotations.SerializedName
import link.prirovex.mikanandroid.data.api.v2.response.CategoryRank

data class CategoryRanksRequest(
    @SerializedName("category_ranks") val categoryRanks: List<CategoryRank>
)
