/*
 * Supplies one composable content lambda that draws a bold 12 sp text label, with its string from
 * a resource and its colour from the theme's text colour.
 */
package app.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.compose.theme.AppFonts
import res.IconResources

object OutlinedButtonPreviews {
    /**
     * The RowScope receiver means this lambda can only run inside Row-scoped content, such as a
     * button's content slot.
     */
    val outlinedContent: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(IconResources.outlinedButtonLabel),
            color = AppFonts.localTheme.text,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}
