/*
 * After an answer, decides whether to run the callback from the explanation display mode, the
 * answer's correctness and whether the settings sheet is showing.
 */
package ui.ixsanex.l4

import app.ixsanex.log.ExplanationDisplayMode

/**
 * 解説表示の設定が「表示しない」の場合、または「間違えたときのみ」の場合かつ正答の場合で、
 * 設定シートを表示していないときに callback を実行する。
 */
internal fun postStudiedRecordsCheck(
    viewModel: L4ViewModel,
    answerResult: AnswerResult,
    callback: () -> Unit
) {
    val quizState = viewModel.quizUiState
    // Because && binds tighter than ||, INCORRECT with ONLY_MISTAKE gives false and the callback
    // does not run, while NOT_SHOW passes for any result unless the sheet is open.
    if (
        (
            quizState.currentAutoShowDescriptionSetting == ExplanationDisplayMode.NOT_SHOW ||
                answerResult == AnswerResult.CORRECT &&
                quizState.currentAutoShowDescriptionSetting == ExplanationDisplayMode.ONLY_MISTAKE
            ) &&
        !quizState.shouldShowSettingBottomSheet
    ) {
        callback()
    }
}
