/*
 * Renders the dialog's third animated section: each invoke ignores the visibility scope and asks
 * the view model's current state to draw the explanation sheet, wired to the dialog callbacks.
 */
package prirovex.ui.testsetting

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composer

/**
 * Dialog Section Three Content - Explanation Sheet
 */
internal class DialogSectionThreeContent(
    private val viewModel: TestSettingSheetViewModel,
    private val callbacks: TestSettingDialogCallbacks,
) : (AnimatedVisibilityScope, Composer, Int) -> Unit {
    override fun invoke(
        animatedVisibilityScope: AnimatedVisibilityScope,
        composer: Composer,
        restartFlags: Int,
    ) = renderSection(composer, restartFlags)

    private fun renderSection(composer: Composer, restartFlags: Int) {
        // The restartFlags received here are not forwarded; the call always passes 0.
        viewModel.state.showExplainSheet(callbacks, composer, 0)
    }
}
