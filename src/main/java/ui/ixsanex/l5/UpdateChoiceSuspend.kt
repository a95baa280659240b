package ui.ixsanex.l5

import app.ixsanex.log.ExerciseAnalytics

/**
 * Logs the selected choice; the skip choice is logged apart from the others.
 */
suspend fun updateChoiceSuspend(
    question: L5QuestionUiState,
    choice: L5QuestionUiState.Choice,
    viewModel: PlaybackQuizViewModel
) {
    // The skip choice is appended last and is identified by choice.isSkip.
    val isSkip = choice.isSkip
    val bookId = viewModel.bookId
    val chapterId = viewModel.chapterId
    val questionId = question.questionId
    // With no current unit, the event is still logged, using an empty unit id.
    val unitId = viewModel.uiState.currentQuestionUnit?.id ?: ""
    if (isSkip) {
        ExerciseAnalytics.logSkipQuestion(bookId, chapterId, questionId, unitId, viewModel.sessionId)
    } else {
        ExerciseAnalytics.logAnswerQuestionClick(
            bookId, chapterId, questionId, unitId, choice.id, choice.isCorrect, viewModel.sessionId
        )
    }
}
