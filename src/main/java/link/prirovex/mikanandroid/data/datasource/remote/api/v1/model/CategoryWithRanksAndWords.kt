/*
 * Gson model of a category that carries its ranks and its words, with the words typed as
 * PythonWord.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v1.model

import com.google.gson.annotations.SerializedName

import link.prirovex.mikanandroid.data.datasource.remote.api.python.model.PythonWord

/**
 * Every parameter has a default, so Kotlin generates a no-arg constructor that Gson uses. Keys
 * missing from the JSON therefore keep these defaults instead of becoming null, and only the two
 * product identifiers can end up null.
 */
data class CategoryWithRanksAndWords(
    @SerializedName("author")
    val author: String = "",
    @SerializedName("company")
    val company: String = "",
    @SerializedName("display_name")
    val displayName: String = "",
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("is_free")
    val isFree: Boolean = false,
    @SerializedName("name")
    val name: String = "",
    @SerializedName("product_bundle_identifier")
    val productBundleIdentifier: String? = null,
    @SerializedName("product_identifier")
    val productIdentifier: String? = null,
    @SerializedName("total_rank")
    val totalRank: Int = 0,
    @SerializedName("word_count")
    val wordCount: Int = 0,
    @SerializedName("is_pro")
    val isPro: Boolean = false,
    @SerializedName("ranks")
    val ranks: List<Rank> = listOf(),
    @SerializedName("words")
    val words: List<PythonWord> = listOf()
)
