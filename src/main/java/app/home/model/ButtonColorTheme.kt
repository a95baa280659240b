/*
 * Enum with one Orange theme whose composable getters read colors from AppFonts.getLocalTheme(),
 * so they must be called during composition; only the purchase button text uses onPrimary.
 */
package app.home.model

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import link.prirovex.mikanandroid.compose.theme.AppFonts

enum class ButtonColorTheme {
    Orange,
    ;

    @Composable
    fun getPurchaseButtonColor(): Color {
        return AppFonts.getLocalTheme().primary
    }

    @Composable
    fun getPurchaseButtonTextColor(): Color {
        return AppFonts.getLocalTheme().onPrimary
    }

    @Composable
    fun getSeeOtherPlanTextColor(): Color {
        return AppFonts.getLocalTheme().primary
    }
}
