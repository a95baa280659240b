/*
 * Logs a question impression for the view model's current question unit and its first question.
 */
package ui.ixsanex.l4

import app.ixsanex.log.ExerciseAnalytics

internal fun initialLoadAction(
    viewModel: L4ViewModel
) {
    val unit = viewModel.quizUiState.currentQuestionUnit
    // A missing unit or an empty question list gives an empty question id.
    val questionId = unit?.questions?.firstOrNull()?.questionId ?: ""
    ExerciseAnalytics.logQuestionImpression(
        bookId = viewModel.bookId,
        chapterId = viewModel.chapterId,
        questionId = questionId,
        questionUnitId = unit?.id ?: "",
        sessionId = viewModel.sessionId
    )
}
