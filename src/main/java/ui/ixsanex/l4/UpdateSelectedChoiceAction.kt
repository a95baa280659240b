package ui.ixsanex.l4

import app.ixsanex.log.ExerciseAnalytics

/**
 * Logs a skip when the tapped choice is the last in the list; any other choice logs an answer
 * click with its id and correctness.
 */
internal fun updateSelectedChoiceAction(
    question: QuestionUiState,
    choice: QuestionUiState.Choice,
    viewModel: L4ViewModel
) {
    // 選択した選択肢が、末尾の選択肢かどうか。
    val isSameChoice = question.getChoices().last()?.getId() == choice.getId()
    // Falls back to an empty id when no unit is current, so the event is still logged.
    val unitId = viewModel.getQuizUiState().getCurrentQuestionUnit()?.getId() ?: ""
    if (isSameChoice) {
        ExerciseAnalytics.logSkipQuestion(
            bookId = bookIdOf(viewModel),
            chapterId = chapterIdOf(viewModel),
            questionId = question.getQuestionId(),
            questionUnitId = unitId,
            studySessionId = viewModel.getSessionId()
        )
    } else {
        ExerciseAnalytics.logAnswerQuestionClick(
            bookId = bookIdOf(viewModel),
            chapterId = chapterIdOf(viewModel),
            questionId = question.getQuestionId(),
            questionUnitId = unitId,
            choiceId = choice.getId(),
            correct = choice.isCorrect(),
            studySessionId = viewModel.getSessionId()
        )
    }
}
