/*
 * Holds a list of category ids that Gson writes under the key id.
 */
package link.prirovex.mikanandroid.data.api.v2.request

import com.google.gson.annotations.SerializedName

data class CategoriesRequest(@SerializedName("id") val categoryIds: List<Int>) {
    /**
     * Joins the ids with commas, for example [1, 2, 3] becomes "1,2,3"; an empty list gives an
     * empty string.
     */
    override fun toString(): String {
        val strings = categoryIds.map { it.toString() }
        return strings.joinToString(",")
    }
}
