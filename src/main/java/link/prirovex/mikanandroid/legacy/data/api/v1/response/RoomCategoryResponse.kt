package link.prirovex.mikanandroid.legacy.data.api.v1.response

import com.google.gson.annotations.SerializedName

/**
 * Gson-built response whose field names map to snake_case JSON keys through the annotations.
 */
class RoomCategoryResponse(
    /** List of categories. */
    val categories: List<Category>
) {
  /** Category object. */
  data class Category(
      /** Author name. */
      val author: String,
      /** Company. */
      val company: String,
      /** Display name. */
      @SerializedName("display_name")
      val displayName: String,
      /** Category ID. */
      val id: Int,
      /** Whether this category is for free or not. */
      @SerializedName("is_free")
      val free: Boolean,
      /** Category name. */
      val name: String,
      /** Product bundle ID. */
      @SerializedName("product_bundle_identifier")
      val productBundleIdentifier: String,
      /** Product ID. */
      @SerializedName("product_identifier")
      val productIdentifier: String,
      /** Total rank. */
      @SerializedName("total_rank")
      val totalRank: Int,
      /** Number of words in this category. */
      @SerializedName("word_count")
      val wordCount: Int
  )
}
