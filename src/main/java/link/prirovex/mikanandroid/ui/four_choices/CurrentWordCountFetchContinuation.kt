/*
 * Suspends to fetch a book's word count as a Result from the view model's fetcher, passing
 * isUserGenerated as the exam-mode flag.
 */
package link.prirovex.mikanandroid.ui.four_choices

import wordcount.WordCountResult

internal class CurrentWordCountFetchContinuation(
    private val viewModel: FourChoicesResultViewModel,
    private val bookId: String,
) {
    suspend operator fun invoke(): Result<WordCountResult> {
        return viewModel.getWordCountFetcher().fetchWordCount(
            bookId = bookId,
            isExamMode = viewModel.isUserGenerated,
        )
    }
}
