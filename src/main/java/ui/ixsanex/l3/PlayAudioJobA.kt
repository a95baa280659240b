/*
 * Logs a pause-audio event for the current question unit and its first question; when the unit or
 * its question list is null, empty ids are sent.
 */
package ui.ixsanex.l3

import app.ixsanex.log.ExerciseAnalytics

/**
 * 音声停止イベント送信job
 */
fun playAudioJobA(vm: L3ViewModel) {
    ExerciseAnalytics.logPauseQuestionAudio(
        bookId = vm.bookId,
        chapterId = vm.chapterId,
        questionId = vm.questionUiState.currentQuestionUnitUiState?.questions?.get(0)?.questionId ?: "",
        questionUnitId = vm.questionUiState.currentQuestionUnitUiState?.id ?: "",
        sessionId = vm.sessionId
    )
}
