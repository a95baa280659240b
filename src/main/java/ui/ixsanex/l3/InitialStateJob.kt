/*
 * Logs a question impression for the current unit's first question; a null unit, null list or
 * empty list sends an empty string as the id.
 */
package ui.ixsanex.l3

import app.ixsanex.log.ExerciseAnalytics

/**
 * 初期化時の問題インプレッション送信job
 */
fun initialStateJob(vm: L3ViewModel) {
    ExerciseAnalytics.logQuestionImpression(
        bookId = vm.bookId,
        chapterId = vm.chapterId,
        questionId = vm.questionUiState.currentQuestionUnitUiState?.questions?.firstOrNull()?.questionId ?: "",
        questionUnitId = vm.questionUiState.currentQuestionUnitUiState?.id ?: "",
        sessionId = vm.sessionId
    )
}
