/*
 * toString joins the category ids with commas, so [3, 7] gives "3,7" and an empty list gives "".
 */
package link.prirovex.mikanandroid.legacy.data.api.v2.request

import hb.c_2

data class CategoriesRequest(@field:c_2("id") val categoryIds: List<Int>) {
    override fun toString(): String {
        return categoryIds.joinToString(",")
    }
}
