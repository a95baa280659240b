/*
 * Models a category-list response: Gson fills categories from the key of the same name and fills
 * each Category from snake_case keys mapped by @SerializedName, matching the other properties by
 * name.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v1.response

import com.google.gson.annotations.SerializedName

class RoomCategoryResponse {
    val categories: List<Category>

    /**
     * As a data class, two Category values with equal fields compare equal and share a hash code.
     */
    data class Category (
        val author: String,
        val company: String,
        @SerializedName("display_name")
        val displayName: String,
        val id: Int,
        @SerializedName("is_free")
        val free: Boolean,
        val name: String,
        @SerializedName("product_bundle_identifier")
        val productBundleIdentifier: String,
        @SerializedName("product_identifier")
        val productIdentifier: String,
        @SerializedName("total_rank")
        val totalRank: Int,
        @SerializedName("word_count")
        val wordCount: Int
    )

    constructor(categories: List<Category>) {
        this.categories = categories
    }
}
