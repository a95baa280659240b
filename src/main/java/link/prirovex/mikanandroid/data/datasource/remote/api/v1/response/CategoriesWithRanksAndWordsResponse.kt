/*
 * Holds the category list Gson reads from the "categories" key; it stays null if the key is absent
 * and cannot be reassigned from outside.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v1.response

import com.google.gson.annotations.SerializedName
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.model.CategoryWithRanksAndWords

class CategoriesWithRanksAndWordsResponse {
    @SerializedName("categories")
    var categories: List<CategoryWithRanksAndWords>? = null
        private set
}
