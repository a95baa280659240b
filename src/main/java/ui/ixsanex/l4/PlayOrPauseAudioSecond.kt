/*
 * Logs a start-audio event for the current question unit's first question, with empty ids when
 * there is no unit.
 */
package ui.ixsanex.l4

import app.ixsanex.log.ExerciseAnalytics

internal fun playOrPauseAudioSecond(viewModel: L4ViewModel) {
    val unit = viewModel.quizUiState.currentQuestionUnit
    // When a unit is present, get(0) needs its question list to be non-empty.
    val questionId = unit?.questions?.get(0)?.questionId ?: ""
    ExerciseAnalytics.logStartQuestionAudio(
        bookId = viewModel.bookId,
        chapterId = viewModel.chapterId,
        questionId = questionId,
        questionUnitId = unit?.id ?: "",
        sessionId = viewModel.sessionId
    )
}
