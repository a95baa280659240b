/*
 * Reports whether today's study is already recorded by asking the view model's daily study record
 * repository.
 */
package link.mikan.mikanandroid.ui.book_detail.practice

import kotlinx.coroutines.CoroutineScope

private class TodayLearnedContinuation(
    private val viewModel: PracticeBookDetailViewModel
) {
    suspend operator fun invoke(scope: CoroutineScope): Boolean {
        return viewModel.dailyStudyRecordRepository.isTodayLearned()
    }
}
