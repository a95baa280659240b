package ui.ixsanex.l1

import app.ixsanex.log.ExerciseAnalytics

internal fun playOrPauseAudio(viewModel: L1ViewModel) {
    // Only logging happens here; the id falls back to empty when there is no page state or
    // question.
    ExerciseAnalytics.logStartQuestionAudio(
        bookId = L1ViewModel.bookIdOf(viewModel),
        chapterId = L1ViewModel.chapterIdOf(viewModel),
        questionId = viewModel.pageState.value?.questions?.get(0)?.questionId.orEmpty(),
        sectionId = viewModel.pageState.value?.id.orEmpty(),
        sessionId = viewModel.sessionId
    )
}
