package ui.ixsanex.l5

import app.ixsanex.log.ExerciseAnalytics

/**
 * Logs the audio start for the first question of the current unit.
 */
suspend fun playOrPauseAudioAlt(viewModel: PlaybackQuizViewModel) {
    val bookId = viewModel.bookId
    val chapterId = viewModel.chapterId
    // An empty questions list throws here; a missing unit logs an empty question id.
    val questionId = viewModel.uiState.currentQuestionUnit?.questions?.get(0)?.questionId ?: ""
    val unitId = viewModel.uiState.currentQuestionUnit?.id ?: ""
    // Only the start is logged here; the pause counterpart lives in playOrPauseAudioStep.
    ExerciseAnalytics.logStartQuestionAudio(bookId, chapterId, questionId, unitId, viewModel.sessionId)
}
