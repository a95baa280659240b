package app.ui.pageinfo

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp
import C0.FontWeight
import G.Text
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.AppFonts
import link.prirovex.mikanandroid.compose.theme.AppTheme
import u0.stringResource

object TestResultPreviews {
    /**
     * Title text for previews, using the same size and line height as the card's category label.
     */
    val titleContent = @Composable {
        Text(
            text = stringResource(ResourceIds.pageInfoTitle),
            color = AppFonts.localTheme.titleTextColor(),
            fontSize = 14.sp,
            fontWeight = FontWeight.c.j(),
            lineHeight = 20.sp,
        )
    }

    /**
     * Sample page info with fixed values and a fixed date so the preview renders the same every
     * time.
     */
    val dateContent = @Composable {
        PageInfo(
            Modifier,
            450,
            300,
            date = "2025/2/1",
        )
    }

    // Page info card wrapped in the app theme, used by the named preview.
    val namedPreviewContent: @Composable ColumnScope.() -> Unit = {
        AppTheme(content = dateContent)
    }
}
