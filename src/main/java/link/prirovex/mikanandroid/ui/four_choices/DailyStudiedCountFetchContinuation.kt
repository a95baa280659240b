/*
 * Suspends to fetch daily studied stats from the view model's learning-stats use case, returning
 * its Result unchanged to the caller.
 */
package link.prirovex.mikanandroid.ui.four_choices

import app.questionresult.TeldaVo

internal class DailyStudiedCountFetchContinuation(
    private val viewModel: FourChoicesResultViewModel,
) {
    suspend operator fun invoke(): Result<TeldaVo> {
        return viewModel.getFetchQuestionResultLearningStatsUseCase().fetchDailyStudied()
    }
}
