/*
 * Renders the dialog's first animated section as a function object: invoke drops the visibility
 * scope and hands the composer on, so the view model's current state draws the exam sheet with the
 * dialog callbacks.
 */
package prirovex.ui.testsetting

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composer

/**
 * Dialog Section One Content - animated content that shows the exam sheet
 */
internal class DialogSectionOneContent(
    private val viewModel: TestSettingSheetViewModel,
    private val callbacks: TestSettingDialogCallbacks,
) : (AnimatedVisibilityScope, Composer, Int) -> Unit {
    override fun invoke(
        animatedVisibilityScope: AnimatedVisibilityScope,
        composer: Composer,
        restartFlags: Int,
    ) = renderSection(composer, restartFlags)

    private fun renderSection(composer: Composer, restartFlags: Int) {
        // Passes 0 as the last argument rather than restartFlags.
        viewModel.state.showExamSheet(callbacks, composer, 0)
    }
}
