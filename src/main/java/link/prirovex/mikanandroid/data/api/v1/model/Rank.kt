/*
 * Mutable data class linking a rank id and display name to a category id.
 */
package link.prirovex.mikanandroid.data.api.v1.model

import com.google.gson.u.c

data class Rank (
    var id: Int,
    @c("category_id")
    var categoryId: Int,
    @c("rank_id")
    var rankId: Int,
    @c("display_name")
    var displayName: String)
