package ui.ixsanex.l4

import app.ixsanex.log.ExerciseAnalytics

internal fun initialLoadAction(
    viewModel: L4ViewModel
) {
    // Only the first question of the current unit is reported; a missing unit or question list
    // logs empty ids.
    val unit = viewModel.getQuizUiState().getCurrentQuestionUnit()
    val questionId = unit?.getQuestions()?.get(0)?.getQuestionId() ?: ""
    ExerciseAnalytics.logQuestionImpression(
        bookId = bookIdOf(viewModel),
        chapterId = chapterIdOf(viewModel),
        questionId = questionId,
        questionUnitId = unit?.getId() ?: "",
        studySessionId = viewModel.getSessionId()
    )
}
