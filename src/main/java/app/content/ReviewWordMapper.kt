/*
 * Reduces a one-hour total review word row to its book and word ids.
 */
package app.content

import link.prirovex.mikanandroid.data.datasource.local.db.entity.OneHourTotalReviewWordLocalModel

fun OneHourTotalReviewWordLocalModel.toReviewWordKey(): ReviewWordKey {
    return ReviewWordKey(bookId, wordId)
}
