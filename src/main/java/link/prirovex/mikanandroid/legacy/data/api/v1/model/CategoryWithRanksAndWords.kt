/*
 * Holds one category with its ranks and words as one immutable value, each property paired through
 * c_2 with a snake_case key.
 */
package link.prirovex.mikanandroid.legacy.data.api.v1.model

import hb.c_2
import link.prirovex.mikanandroid.legacy.data.api.python.model.PythonWord

/**
 * Every property has a default, so an instance can be built with no arguments; only the two
 * product identifiers default to null, and both lists default to empty.
 */
data class CategoryWithRanksAndWords(
    @c_2("author")
    val author: String = "",
    @c_2("company")
    val company: String = "",
    @c_2("display_name")
    val displayName: String = "",
    @c_2("id")
    val id: Int = 0,
    @c_2("is_free")
    val isFree: Boolean = false,
    @c_2("name")
    val name: String = "",
    @c_2("product_bundle_identifier")
    val productBundleIdentifier: String? = null,
    @c_2("product_identifier")
    val productIdentifier: String? = null,
    @c_2("total_rank")
    val totalRank: Int = 0,
    @c_2("word_count")
    val wordCount: Int = 0,
    @c_2("is_pro")
    val isPro: Boolean = false,

    @c_2("ranks")
    val ranks: List<Rank> = listOf(),
    @c_2("words")
    val words: List<PythonWord> = listOf()
)
