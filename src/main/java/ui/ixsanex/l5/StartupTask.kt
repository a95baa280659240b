package ui.ixsanex.l5

import app.ixsanex.log.ExerciseAnalytics

/**
 * Logs the impression of the first question of the current unit when the view model starts.
 */
suspend fun startupTask(viewModel: PlaybackQuizViewModel) {
    val bookId = viewModel.bookId
    val chapterId = viewModel.chapterId
    // Throws if the current unit has no questions; a missing unit yields an empty question id.
    val questionId = viewModel.uiState.currentQuestionUnit?.questions?.get(0)?.questionId ?: ""
    val unitId = viewModel.uiState.currentQuestionUnit?.id ?: ""
    ExerciseAnalytics.logQuestionImpression(bookId, chapterId, questionId, unitId, viewModel.sessionId)
}
