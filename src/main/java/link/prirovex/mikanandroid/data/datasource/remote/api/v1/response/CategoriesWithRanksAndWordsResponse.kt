package link.prirovex.mikanandroid.data.datasource.remote.api.v1.response

import hb.SerializedName
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.model.CategoryWithRanksAndWords

class CategoriesWithRanksAndWordsResponse {
    @SerializedName("categories")
    var categories: List<CategoryWithRanksAndWords>? = null
        private set
}
