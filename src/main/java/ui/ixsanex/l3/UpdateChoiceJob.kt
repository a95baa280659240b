package ui.ixsanex.l3

import app.ixsanex.log.ExerciseAnalytics

/**
 * 選択肢タップ時のログ送信job
 */
fun updateChoiceJob(
    question: L3QuestionUiState,
    choice: L3QuestionUiState.Choice,
    vm: L3ViewModel,
) {
    // The last choice (the skip the view model adds after the numbered ones) is logged as a skip,
    // so its isCorrect value is never sent.
    if (question.choices.last().id == choice.id) {
        ExerciseAnalytics.logSkipQuestion(
            bookId = vm.bookId,
            chapterId = vm.chapterId,
            questionId = question.questionId,
            questionUnitId = vm.questionUiState.currentQuestionUnitUiState?.id ?: "",
            sessionId = vm.sessionId,
        )
    } else {
        // Every other choice logs its id and correctness; questionUnitId falls back to an empty
        // string when no unit is loaded.
        ExerciseAnalytics.logAnswerQuestionClick(
            bookId = vm.bookId,
            chapterId = vm.chapterId,
            questionId = question.questionId,
            questionUnitId = vm.questionUiState.currentQuestionUnitUiState?.id ?: "",
            questionChoiceId = choice.id,
            isCorrect = choice.isCorrect,
            sessionId = vm.sessionId,
        )
    }
}
