package link.prirovex.mikanandroid.data.datasource.remote.api.v1.model

import com.google.gson.annotations.SerializedName

import link.prirovex.mikanandroid.data.datasource.remote.api.python.model.PythonWord

/**
 * Nullable product identifiers let Gson accept categories the server sends without a product.
 */
data class CategoryWithRanksAndWords(
    @SerializedName("author")
    val author: String,
    @SerializedName("company")
    val company: String,
    @SerializedName("display_name")
    val displayName: String,
    @SerializedName("id")
    val id: Int,
    @SerializedName("is_free")
    val isFree: Boolean,
    @SerializedName("name")
    val name: String,
    @SerializedName("product_bundle_identifier")
    val productBundleIdentifier: String?,
    @SerializedName("product_identifier")
    val productIdentifier: String?,
    @SerializedName("total_rank")
    val totalRank: Int,
    @SerializedName("word_count")
    val wordCount: Int,
    @SerializedName("is_pro")
    val isPro: Boolean,
    @SerializedName("ranks")
    val ranks: List<Rank> = listOf(),
    @SerializedName("words")
    val words: List<PythonWord> = listOf()
)
