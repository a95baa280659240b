/*
 * Holds a list of categories, each an immutable data class with ten non-null fields. The
 * Parcelable wrapper writes and reads these fields in this same order.
 */
package link.prirovex.mikanandroid.data.api.v1.response

import com.google.gson.u.c

class RoomCategoryResponse(
    val categories: List<Category>
) {
    /**
     * As a data class, it gets equals, hashCode and copy, all built from these ten properties.
     */
    data class Category(
        val author: String,
        val company: String,
        @c("display_name")
        val displayName: String,
        val id: Int,
        @c("is_free")
        val free: Boolean,
        val name: String,
        @c("product_bundle_identifier")
        val productBundleIdentifier: String,
        @c("product_identifier")
        val productIdentifier: String,
        @c("total_rank")
        val totalRank: Int,
        @c("word_count")
        val wordCount: Int
    )
}
