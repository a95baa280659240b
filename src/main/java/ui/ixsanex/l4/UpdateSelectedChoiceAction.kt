/*
 * Logs analytics for a choice tap and treats the last choice in the list as a skip, not an answer.
 */
package ui.ixsanex.l4

import app.ixsanex.log.ExerciseAnalytics

internal fun updateSelectedChoiceAction(
    question: L4QuestionUiState,
    choice: L4QuestionUiState.Choice,
    viewModel: L4ViewModel
) {
    // 選択した選択肢が、末尾の選択肢かどうか。
    val isSameChoice = question.choices.last().id == choice.id
    val unitId = viewModel.quizUiState.currentQuestionUnit?.id ?: ""
    // A skip records no choice id or correctness, so picking the fourth of four choices logs only
    // a skip.
    if (isSameChoice) {
        ExerciseAnalytics.logSkipQuestion(
            bookId = viewModel.bookId,
            chapterId = viewModel.chapterId,
            questionId = question.questionId,
            questionUnitId = unitId,
            sessionId = viewModel.sessionId
        )
    } else {
        // An answer click records the chosen choice id and its isCorrect flag.
        ExerciseAnalytics.logAnswerQuestionClick(
            bookId = viewModel.bookId,
            chapterId = viewModel.chapterId,
            questionId = question.questionId,
            questionUnitId = unitId,
            questionChoiceId = choice.id,
            isCorrect = choice.isCorrect,
            sessionId = viewModel.sessionId
        )
    }
}
