/*
 * Logs an impression for the current unit's first question using the view model's ids; a missing
 * unit or question logs empty ids.
 */
package ui.ixsanex.l1

import app.ixsanex.log.ExerciseAnalytics

internal fun initialLoad(viewModel: L1ViewModel) {
    ExerciseAnalytics.logQuestionImpression(
        bookId = viewModel.bookId,
        chapterId = viewModel.chapterId,
        questionId = viewModel.getPageState().currentQuestionUnitUiState?.questions?.get(0)?.questionId.orEmpty(),
        questionUnitId = viewModel.getPageState().currentQuestionUnitUiState?.id.orEmpty(),
        sessionId = viewModel.sessionId
    )
}
