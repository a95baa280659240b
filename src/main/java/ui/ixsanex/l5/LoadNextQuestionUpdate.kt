package ui.ixsanex.l5

import app.ixsanex.log.ExerciseAnalytics

/**
 * Logs the impression of the first question of the current unit after the next units are loaded.
 */
suspend fun loadNextQuestionUpdate(viewModel: PlaybackQuizViewModel) {
    val bookId = viewModel.bookId
    val chapterId = viewModel.chapterId
    // Same lookup as at startup: empty list throws, missing unit gives an empty id.
    val questionId = viewModel.uiState.currentQuestionUnit?.questions?.get(0)?.questionId ?: ""
    val unitId = viewModel.uiState.currentQuestionUnit?.id ?: ""
    // Logged as an impression again, so each newly loaded unit counts once.
    ExerciseAnalytics.logQuestionImpression(bookId, chapterId, questionId, unitId, viewModel.sessionId)
}
