package ui.ixsanex.l5

import app.ixsanex.log.ExerciseAnalytics

/**
 * Logs the impression of the first question of the current unit when the view model starts.
 */
suspend fun startupTask(viewModel: L5ViewModel) {
    val bookId = viewModel.bookId
    val chapterId = viewModel.chapterId
    // Throws if the current unit has no questions; a missing unit yields an empty question id.
    val questionId = viewModel.uiState.currentUnit?.questions?.get(0)?.questionId ?: ""
    val unitId = viewModel.uiState.currentUnit?.id ?: ""
    ExerciseAnalytics.logQuestionImpression(bookId, chapterId, questionId, unitId, viewModel.sessionId)
}
