/*
 * Suspends to ask the view model's daily study record repository whether today has been learned.
 */
package link.prirovex.mikanandroid.ui.book_detail.user_generated

class TodayLearnedCheck(
    private val viewModel: UserGeneratedBookDetailViewModel
) {
    suspend operator fun invoke(): Boolean =
        viewModel.dailyStudyRecordRepository.isTodayLearned()
}
