/*
 * Keeps composable lambdas as object-level values so MistakeFilterDialog can pass the same
 * instances as section and button content. Three of them render one string resource each in the
 * theme's Noto Sans JP font list. The fourth renders the whole dialog in ONLY_MISTAKE mode.
 */
package ui.four_choices.compose

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import app.ixsanex.log.ExplanationDisplayMode
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.AppFonts

object MistakeDialogSingletons {
    /**
     * Uses 14sp bold text on a 20sp line height in onSurfaceVariant. subtitleBlock copies this
     * style exactly, so a style change must be made in both places.
     */
    val titleBlock: @Composable () -> Unit = {
        Text(
            text = stringResource(id = ResourceIds.titleText),
            color = AppFonts.localTheme.onSurfaceVariant,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = AppFonts.notoSansJpFontList,
            lineHeight = 20.sp,
        )
    }

    val subtitleBlock: @Composable () -> Unit = {
        Text(
            text = stringResource(id = ResourceIds.subtitleText),
            color = AppFonts.localTheme.onSurfaceVariant,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = AppFonts.notoSansJpFontList,
            lineHeight = 20.sp,
        )
    }

    /**
     * Sets no fontSize or lineHeight, so those come from the surrounding defaults inside
     * PrirovexConvexSurface.
     */
    val labelBlock: @Composable () -> Unit = {
        Text(
            text = stringResource(id = ResourceIds.labelText),
            color = AppFonts.localTheme.onSurface,
            fontFamily = AppFonts.notoSansJpFontList,
            fontWeight = FontWeight.Medium,
        )
    }

    /**
     * Relies on the dialog's no-op default callbacks, so clicking the button or requesting
     * dismissal does nothing in this block.
     */
    val previewBlock: @Composable () -> Unit = {
        MistakeFilterDialog(mode = ExplanationDisplayMode.ONLY_MISTAKE)
    }
}
