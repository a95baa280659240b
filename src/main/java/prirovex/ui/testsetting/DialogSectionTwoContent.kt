/*
 * Renders the dialog's second animated section: invoke keeps only the composer and lets the view
 * model's current state draw the auto-show sheet with the dialog callbacks.
 */
package prirovex.ui.testsetting

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composer

/**
 * Dialog Section Two Content - Auto-Show Settings
 */
internal class DialogSectionTwoContent(
    private val viewModel: TestSettingSheetViewModel,
    private val callbacks: TestSettingDialogCallbacks,
) : (AnimatedVisibilityScope, Composer, Int) -> Unit {
    override fun invoke(
        animatedVisibilityScope: AnimatedVisibilityScope,
        composer: Composer,
        restartFlags: Int,
    ) = renderSection(composer, restartFlags)

    private fun renderSection(composer: Composer, restartFlags: Int) {
        // Always passes 0 as the final argument, whatever restartFlags arrived in invoke.
        viewModel.state.showAutoShowSheet(callbacks, composer, 0)
    }
}
