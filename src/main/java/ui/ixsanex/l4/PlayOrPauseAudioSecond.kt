package ui.ixsanex.l4

import app.ixsanex.log.ExerciseAnalytics

internal fun playOrPauseAudioSecond(viewModel: L4ViewModel) {
    // The second toggle path logs a start event for the unit's first question.
    val unit = viewModel.getQuizUiState().getCurrentQuestionUnit()
    val questionId = unit?.getQuestions()?.get(0)?.getQuestionId() ?: ""
    ExerciseAnalytics.logStartQuestionAudio(
        bookId = bookIdOf(viewModel),
        chapterId = chapterIdOf(viewModel),
        questionId = questionId,
        questionUnitId = unit?.getId() ?: "",
        studySessionId = viewModel.getSessionId()
    )
}
