/*
 * Holds ready-made composable lambdas for previews: a bold title from a string resource, a
 * PageInfo card filled with fixed sample values and a date label, and a wrapper that draws that
 * card inside AppTheme.
 */
package app.ui.pageinfo

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.material.Text
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.AppFonts
import link.prirovex.mikanandroid.compose.theme.AppTheme
import androidx.compose.ui.res.stringResource

object TestResultPreviews {
    val titleContent = @Composable {
        Text(
            text = stringResource(ResourceIds.pageInfoTitle),
            color = AppFonts.localTheme.titleTextColor,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 20.sp,
        )
    }

    /**
     * The two numbers are passed by position, so they bind to PageInfo's parameters in declaration
     * order right after the modifier.
     */
    val dateContent = @Composable {
        PageInfo(
            Modifier,
            450,
            300,
            label = "2025/2/1",
        )
    }

    // Page info card wrapped in the app theme, used by the named preview.
    val namedPreviewContent: @Composable ColumnScope.() -> Unit = {
        AppTheme(content = dateContent)
    }
}
