/*
 * Wraps a list of CategoryRank pairs under the category_ranks key.
 */
package link.prirovex.mikanandroid.legacy.data.api.v2.request

import hb.c_2
import link.prirovex.mikanandroid.legacy.data.api.v2.response.CategoryRank

data class CategoryRanksRequest(@field:c_2("category_ranks") val categoryRanks: List<CategoryRank>)
