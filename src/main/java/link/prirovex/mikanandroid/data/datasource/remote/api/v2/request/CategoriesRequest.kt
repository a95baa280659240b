/*
 * Carries category ids, which Gson serializes under the "id" key.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v2.request

import com.google.gson.annotations.SerializedName

data class CategoriesRequest(
    @SerializedName("id")
    val categoryIds: List<Int>
) {
    /**
     * Joins the ids with commas, e.g. [3, 7, 12] becomes "3,7,12".
     */
    override fun toString(): String {
        return categoryIds.joinToString(",")
    }
}
