package ui.ixsanex.l1

import app.ixsanex.log.ExerciseAnalytics

/**
 * 選択肢選択
 */
internal fun updateSelectedChoice(
    viewModel: L1ViewModel,
    question: Question,
    choice: Question.Choice,
) {
    // Picking the first choice is logged as a skip, so the first entry in choices is treated as
    // the skip option rather than an answer.
    if (question.choices.first().id == choice.id) {
        ExerciseAnalytics.logSkipQuestion(
            bookId = L1ViewModel.bookIdOf(viewModel),
            chapterId = L1ViewModel.chapterIdOf(viewModel),
            questionId = question.questionId,
            sectionId = viewModel.pageState.value?.id.orEmpty(),
            sessionId = viewModel.sessionId
        )
    } else {
        // Every other choice is logged as an answer click, with its correctness taken from the
        // choice itself.
        ExerciseAnalytics.logAnswerQuestionClick(
            bookId = L1ViewModel.bookIdOf(viewModel),
            chapterId = L1ViewModel.chapterIdOf(viewModel),
            questionId = question.questionId,
            sectionId = viewModel.pageState.value?.id.orEmpty(),
            choiceId = choice.id,
            isCorrect = choice.isCorrect,
            sessionId = viewModel.sessionId
        )
    }
}
