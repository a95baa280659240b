/*
 * Holds one rank of a category as a mutable value.
 */
package link.prirovex.mikanandroid.legacy.data.api.v1.model

import hb.c_2

/**
 * No property has a default, so every value must be given, and id alone has no c_2 key.
 */
data class Rank(
    var id: Int,

    @c_2("category_id")
    var categoryId: Int,
    @c_2("rank_id")
    var rankId: Int,

    @c_2("display_name")
    var displayName: String
)
