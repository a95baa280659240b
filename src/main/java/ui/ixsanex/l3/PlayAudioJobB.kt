package ui.ixsanex.l3

import app.ixsanex.log.ExerciseAnalytics

/**
 * 音声再生開始イベント送信job
 */
fun playAudioJobB(vm: L3ViewModel) {
    // Start is attributed to the unit's first question; missing ids are sent as empty strings.
    ExerciseAnalytics.instance.logStartQuestionAudio(
        bookId = L3ViewModel.bookIdOf(vm),
        chapterId = L3ViewModel.chapterIdOf(vm),
        questionId = vm.questionUiState.currentUnit?.questions?.get(0)?.questionId ?: "",
        questionUnitId = vm.questionUiState.currentUnit?.id ?: "",
        sessionId = vm.sessionId
    )
}
