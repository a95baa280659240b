/*
 * Renders the sheet's second animated section: invoke keeps only the composer and lets the view
 * model's current state draw the settings sheet, wired to the sheet callbacks.
 */
package prirovex.ui.testsetting

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composer

/**
 * Section Two Content - animated content that shows the settings sheet
 */
internal class SectionTwoContent(
    private val viewModel: TestSettingSheetViewModel,
    private val callbacks: TestSettingSheetCallbacks,
) : (AnimatedVisibilityScope, Composer, Int) -> Unit {
    override fun invoke(
        animatedVisibilityScope: AnimatedVisibilityScope,
        composer: Composer,
        restartFlags: Int,
    ) = renderSection(composer, restartFlags)

    private fun renderSection(composer: Composer, restartFlags: Int) {
        // The final argument is always 0, so restartFlags from invoke is dropped.
        viewModel.state.showSettingsSheet(callbacks, composer, 0)
    }
}
