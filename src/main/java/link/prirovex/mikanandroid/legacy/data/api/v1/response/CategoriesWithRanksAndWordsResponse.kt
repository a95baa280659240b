/*
 * Holds the category list Gson fills from the "categories" key; it stays null when the key is
 * absent.
 */
package link.prirovex.mikanandroid.legacy.data.api.v1.response

import com.google.gson.annotations.SerializedName

import link.prirovex.mikanandroid.legacy.data.api.v1.model.CategoryWithRanksAndWords

class CategoriesWithRanksAndWordsResponse {
  /** Category list. */
  @SerializedName("categories")
  var categories: List<CategoryWithRanksAndWords>? = null
    private set
}
