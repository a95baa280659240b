package ui.ixsanex.l1

import app.ixsanex.log.ExerciseAnalytics

internal fun initialLoad(viewModel: L1ViewModel) {
    // Logs only the first question; a missing page state or question list yields an empty id.
    ExerciseAnalytics.logQuestionImpression(
        bookId = L1ViewModel.bookIdOf(viewModel),
        chapterId = L1ViewModel.chapterIdOf(viewModel),
        questionId = viewModel.pageState.value?.questions?.get(0)?.questionId.orEmpty(),
        sectionId = viewModel.pageState.value?.id.orEmpty(),
        sessionId = viewModel.sessionId
    )
}
