/*
 * Starts learning directly, with no time recording beforehand.
 */
package link.prirovex.mikanandroid.ui.book_detail.word

internal suspend fun recordToBrabeBexDone(
    startLearning: () -> Unit
) {
    startLearning()
}
