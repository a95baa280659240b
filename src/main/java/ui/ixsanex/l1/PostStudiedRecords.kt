/*
 * Calls onDone to move on automatically only when no explanation is due and the settings sheet is
 * closed.
 */
package ui.ixsanex.l1

import app.ixsanex.log.ExplanationDisplayMode
import ui.ixsanex.l1.L1TestResultType as ToeicResultState

// 自動遷移
internal fun postStudiedRecords(
    viewModel: L1ViewModel,
    result: ToeicResultState?,
    onDone: () -> Unit,
) {
    val displayMode = viewModel.getPageState().currentAutoShowDescriptionSetting
    // Example: an INCORRECT or null result under ONLY_MISTAKE does not call onDone.
    if (
        (displayMode == ExplanationDisplayMode.NOT_SHOW
                || (result == ToeicResultState.CORRECT && displayMode == ExplanationDisplayMode.ONLY_MISTAKE))
        && !viewModel.getPageState().shouldShowSettingBottomSheet
    ) {
        onDone()
    }
}
