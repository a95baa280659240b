package ui.ixsanex.l4

import app.ixsanex.log.ExerciseAnalytics

internal fun playOrPauseAudioFirst(viewModel: L4ViewModel) {
    // The first toggle path logs a pause event for the unit's first question.
    val unit = viewModel.getQuizUiState().getCurrentQuestionUnit()
    val questionId = unit?.getQuestions()?.get(0)?.getQuestionId() ?: ""
    ExerciseAnalytics.logPauseQuestionAudio(
        bookId = bookIdOf(viewModel),
        chapterId = chapterIdOf(viewModel),
        questionId = questionId,
        questionUnitId = unit?.getId() ?: "",
        studySessionId = viewModel.getSessionId()
    )
}
