/*
 * Logs a start-audio event for the current question unit and its first question; when the unit or
 * its question list is null, empty ids are sent.
 */
package ui.ixsanex.l3

import app.ixsanex.log.ExerciseAnalytics

/**
 * 音声再生開始イベント送信job
 */
fun playAudioJobB(vm: L3ViewModel) {
    ExerciseAnalytics.logStartQuestionAudio(
        bookId = vm.bookId,
        chapterId = vm.chapterId,
        questionId = vm.questionUiState.currentQuestionUnitUiState?.questions?.get(0)?.questionId ?: "",
        questionUnitId = vm.questionUiState.currentQuestionUnitUiState?.id ?: "",
        sessionId = vm.sessionId
    )
}
