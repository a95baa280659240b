/*
 * Logs a tapped choice for analytics: the last choice in the question is logged as a skip, any
 * other as an answer click carrying its id and correctness.
 */
package ui.ixsanex.l1

import app.ixsanex.log.ExerciseAnalytics
import ui.ixsanex.l1.L1QuestionUiState as Question

/**
 * 選択肢選択
 */
internal fun updateSelectedChoice(
    viewModel: L1ViewModel,
    question: Question,
    choice: Question.Choice,
) {
    // Picking the last choice is logged as a skip: the view model adds the skip option after the
    // numbered choices.
    if (question.choices.last().id == choice.id) {
        // Skip events carry no choice id or correctness.
        ExerciseAnalytics.logSkipQuestion(
            bookId = viewModel.bookId,
            chapterId = viewModel.chapterId,
            questionId = question.questionId,
            questionUnitId = viewModel.getPageState().currentQuestionUnitUiState?.id.orEmpty(),
            sessionId = viewModel.sessionId
        )
    } else {
        // Question id comes from the tapped question, while the unit id comes from the page state
        // and is empty when no unit is loaded.
        ExerciseAnalytics.logAnswerQuestionClick(
            bookId = viewModel.bookId,
            chapterId = viewModel.chapterId,
            questionId = question.questionId,
            questionUnitId = viewModel.getPageState().currentQuestionUnitUiState?.id.orEmpty(),
            questionChoiceId = choice.id,
            isCorrect = choice.isCorrect,
            sessionId = viewModel.sessionId
        )
    }
}
