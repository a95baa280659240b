package app.home.model

import androidx.compose.runtime.Composable
import link.prirovex.mikanandroid.compose.theme.AppFonts

/**
 * All three colors come from the current local theme, so they follow theme changes.
 */
enum class ButtonColorTheme {
    Orange,
    ;

    @Composable
    fun getPurchaseButtonColor(): Long {
        return AppFonts.getLocalTheme().primary()
    }

    @Composable
    fun getPurchaseButtonTextColor(): Long {
        return AppFonts.getLocalTheme().onPrimary()
    }

    @Composable
    fun getSeeOtherPlanTextColor(): Long {
        return AppFonts.getLocalTheme().primary()
    }
}
