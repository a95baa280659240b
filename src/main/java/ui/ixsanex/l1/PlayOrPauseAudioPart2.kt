package ui.ixsanex.l1

import app.ixsanex.log.ExerciseAnalytics

internal fun playOrPauseAudioPart2(viewModel: L1ViewModel) {

    // Same ids as the question audio log, still taken from the first question, but logged as
    // explanation audio.
    ExerciseAnalytics.logStartExplanationAudio(
        bookId = L1ViewModel.bookIdOf(viewModel),
        chapterId = L1ViewModel.chapterIdOf(viewModel),
        questionId = viewModel.pageState.value?.questions?.get(0)?.questionId.orEmpty(),
        sectionId = viewModel.pageState.value?.id.orEmpty(),
        sessionId = viewModel.sessionId
    )
}
