/*
 * Logs the start of question audio for the current unit's first question; despite the name, it
 * only logs and does not touch playback.
 */
package ui.ixsanex.l1

import app.ixsanex.log.ExerciseAnalytics

internal fun playOrPauseAudio(viewModel: L1ViewModel) {
    ExerciseAnalytics.logStartQuestionAudio(
        bookId = viewModel.bookId,
        chapterId = viewModel.chapterId,
        questionId = viewModel.getPageState().currentQuestionUnitUiState?.questions?.get(0)?.questionId.orEmpty(),
        questionUnitId = viewModel.getPageState().currentQuestionUnitUiState?.id.orEmpty(),
        sessionId = viewModel.sessionId
    )
}
