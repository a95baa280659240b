package ui.ixsanex.l5

import app.ixsanex.log.ExerciseAnalytics

/**
 * Logs the selected choice; a choice matching the first one is logged apart from the others.
 */
suspend fun updateChoiceSuspend(
    question: L5QuestionUiState,
    choice: L5QuestionUiState.Choice,
    viewModel: PlaybackQuizViewModel
) {
    // The first choice counts as the skip option; comparing by id means a different choice object
    // sharing that id also logs a skip. Throws on an empty choice list.
    val isSkip = question.choices.first().id == choice.id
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
