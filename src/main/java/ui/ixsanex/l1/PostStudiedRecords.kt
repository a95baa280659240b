package ui.ixsanex.l1

import app.ixsanex.log.ExplanationDisplayMode

// 自動遷移
internal fun postStudiedRecords(
    viewModel: L1ViewModel,
    result: ToeicResultState?,
    onDone: () -> Unit,
) {
    // Moves on automatically only when no explanation will be shown for this result and the filter
    // is closed.
    val displayMode = viewModel.pageState.displayMode
    if (
        (displayMode == ExplanationDisplayMode.NOT_SHOW
                || (result == ToeicResultState.CORRECT && displayMode == ExplanationDisplayMode.ONLY_MISTAKE))
        && !viewModel.pageState.isFilterShown
    ) {
        // A null result counts as not correct, so under ONLY_MISTAKE it never moves on here.
        onDone()
    }
}
