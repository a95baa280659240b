/*
 * Immutable data class describing a category together with its Rank list and PythonWord list, plus
 * author, company, names, free and pro flags, and counts.
 */
package link.prirovex.mikanandroid.data.api.v1.model

import com.google.gson.u.c

import link.prirovex.mikanandroid.data.api.python.model.PythonWord

/**
 * Every property has a default, so the class can be built with no arguments; only the two product
 * identifiers default to null.
 */
data class CategoryWithRanksAndWords (
    @c("author")
    val author: String = "",

    @c("company")
    val company: String = "",

    @c("display_name")
    val displayName: String = "",

    @c("id")
    val id: Int = 0,

    @c("is_free")
    val isFree: Boolean = false,

    @c("name")
    val name: String = "",

    @c("product_bundle_identifier")
    val productBundleIdentifier: String? = null,

    @c("product_identifier")
    val productIdentifier: String? = null,

    @c("total_rank")
    val totalRank: Int = 0,

    @c("word_count")
    val wordCount: Int = 0,

    @c("is_pro")
    val isPro: Boolean = false,

    @c("ranks")
    val ranks: List<Rank> = listOf(),

    @c("words")
    val words: List<PythonWord> = listOf()
)
