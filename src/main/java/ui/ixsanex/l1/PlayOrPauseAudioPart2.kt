/*
 * Logs that explanation audio started for the current unit's first question; absent unit or
 * question gives empty ids, and nothing here drives playback.
 */
package ui.ixsanex.l1

import app.ixsanex.log.ExerciseAnalytics

internal fun playOrPauseAudioPart2(viewModel: L1ViewModel) {

    ExerciseAnalytics.logStartExplanationAudio(
        bookId = viewModel.bookId,
        chapterId = viewModel.chapterId,
        questionId = viewModel.getPageState().currentQuestionUnitUiState?.questions?.get(0)?.questionId.orEmpty(),
        questionUnitId = viewModel.getPageState().currentQuestionUnitUiState?.id.orEmpty(),
        sessionId = viewModel.sessionId
    )
}
