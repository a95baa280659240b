/*
 * Provides shared content for text buttons: a localised label in the theme's text colour, centred
 * and limited to one line.
 */
package app.ui.content

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import app.ui.components.AutoSizeText
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.AppTheme

/**
 * テキストボタンの中身
 */
object TextButtonSlot {
    /**
     * The RowScope receiver lets this be passed directly as a button's row content; AutoSizeText
     * is given 16sp and 14sp as candidate sizes.
     */
    val textButtonContent: @Composable RowScope.() -> Unit = {
        AutoSizeText(
            text = stringResource(ResourceIds.text_button_label),
            color = AppTheme.localTheme.text,
            fontSizes = listOf(16.sp, 14.sp),
            textAlign = TextAlign.Center,
            maxLines = 1,
        )
    }
}
