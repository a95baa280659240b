/*
 * Calls onDone only when neither an explanation nor the settings sheet follows the answer.
 */
package ui.ixsanex.l3

import app.ixsanex.log.ExplanationDisplayMode

/**
 * 解説を表示しない場合に完了処理を呼ぶjob
 */
fun postRecordsJob(
    vm: L3ViewModel,
    result: AnswerResult,
    onDone: () -> Unit,
) {
    // Returns early if the sheet is pending or the mode shows an explanation for this result. For
    // example, ONLY_MISTAKE with CORRECT reaches onDone.
    if (((vm.questionUiState.currentAutoShowDescriptionSetting != ExplanationDisplayMode.NOT_SHOW &&
                !(result == AnswerResult.CORRECT && vm.questionUiState.currentAutoShowDescriptionSetting == ExplanationDisplayMode.ONLY_MISTAKE)) ||
            vm.questionUiState.shouldShowSettingBottomSheet
        )
    ) return
    onDone()
}
