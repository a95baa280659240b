/*
 * Renders the sheet's first animated section: invoke drops the visibility scope and has the view
 * model's current state draw the study sheet, wired to the sheet callbacks rather than the dialog
 * ones.
 */
package prirovex.ui.testsetting

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composer

/**
 * Section One Content - animated content that shows the study sheet
 */
internal class SectionOneContent(
    private val viewModel: TestSettingSheetViewModel,
    private val callbacks: TestSettingSheetCallbacks,
) : (AnimatedVisibilityScope, Composer, Int) -> Unit {
    override fun invoke(
        animatedVisibilityScope: AnimatedVisibilityScope,
        composer: Composer,
        restartFlags: Int,
    ) = renderSection(composer, restartFlags)

    private fun renderSection(composer: Composer, restartFlags: Int) {
        // restartFlags is not passed on; the last argument is always 0.
        viewModel.state.showStudySheet(callbacks, composer, 0)
    }
}
