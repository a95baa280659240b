/*
 * Wrapper holding a nullable list of CategoryWithRanksAndWords that defaults to null, so callers
 * must check for null before using it.
 */
package link.prirovex.mikanandroid.data.api.v1.response

import com.google.gson.u.c

import link.prirovex.mikanandroid.data.api.v1.model.CategoryWithRanksAndWords

class CategoriesWithRanksAndWordsResponse {
        @c("categories")
        val categories: List<CategoryWithRanksAndWords>? = null
    }
