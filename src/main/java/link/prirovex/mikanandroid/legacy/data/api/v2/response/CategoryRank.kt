/*
 * Pairs a category id with its rank under the category_id and rank keys.
 */
package link.prirovex.mikanandroid.legacy.data.api.v2.response

import hb.c_2

data class CategoryRank(@field:c_2("category_id") val id: Int, @field:c_2("rank") val rank: Int)
