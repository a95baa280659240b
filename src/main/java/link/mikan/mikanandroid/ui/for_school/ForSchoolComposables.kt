/*
 * Holds a shared button content lambda that shows one centered line of localized button text,
 * giving AutoSizeText two candidate font sizes, 16 sp then 14 sp.
 */
package link.mikan.mikanandroid.ui.for_school

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import app.ui.components.AutoSizeText
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.compose.theme.AppTheme

object ForSchoolComposables {
    /**
     * Declared as a RowScope extension so it can be passed wherever row-scoped button content is
     * expected.
     */
    val textButtonContent: @Composable RowScope.() -> Unit = {
        AutoSizeText(
            stringResource(R.string.for_school_text_button),
            color = AppTheme.colors.buttonText,
            fontSizes = listOf(16.sp, 14.sp),
            textAlign = TextAlign.Center,
            maxLines = 1,
        )
    }
}
