/*
 * Renders the sheet's third animated section: each invoke ignores the visibility scope and has the
 * view model's current state draw the explanation sheet with the sheet callbacks.
 */
package prirovex.ui.testsetting

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composer

/**
 * Section Three Content - animated content that shows the explanation sheet
 */
internal class SectionThreeContent(
    private val viewModel: TestSettingSheetViewModel,
    private val callbacks: TestSettingSheetCallbacks,
) : (AnimatedVisibilityScope, Composer, Int) -> Unit {
    override fun invoke(
        animatedVisibilityScope: AnimatedVisibilityScope,
        composer: Composer,
        restartFlags: Int,
    ) = renderSection(composer, restartFlags)

    private fun renderSection(composer: Composer, restartFlags: Int) {
        // Forwards the composer but passes 0 instead of the restartFlags it received.
        viewModel.state.showExplainSheet(callbacks, composer, 0)
    }
}
