package ui.ixsanex.l4

import app.ixsanex.log.ExplanationDisplayMode

/**
 * 解説表示の設定が「表示しない」の場合、または「間違えたときのみ」の場合かつ正答の場合で、
 * hasStudiedRecords が false のときに callback を実行する。
 */
internal fun postStudiedRecordsCheck(
    viewModel: L4ViewModel,
    answerResult: AnswerResult,
    callback: () -> Unit
) {
    val quizState = viewModel.getQuizUiState()
    // && binds tighter than ||, so CORRECT only qualifies ONLY_MISTAKE. The studied-records check
    // applies to both modes.
    if (
        (
            quizState.getExplanationDisplayMode() == ExplanationDisplayMode.NOT_SHOW ||
                answerResult == AnswerResult.CORRECT &&
                quizState.getExplanationDisplayMode() == ExplanationDisplayMode.ONLY_MISTAKE
            ) &&
        !quizState.hasStudiedRecords()
    ) {
        callback()
    }
}
