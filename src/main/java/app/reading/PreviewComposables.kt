/*
 * Holds composable lambdas that show theme-colored text labels, two of them wrapped in
 * DefaultBackground with different arguments. indicatorPreview nests firstPreview, and
 * dividerPreview nests secondPreview with the bar background color and a 32 dp height.
 */
package app.reading

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.AppFonts

object PreviewComposables {
    /**
     * Renders nothing, for a content slot that needs a no-op.
     */
    val emptyPreview: @Composable () -> Unit = {
    }

    /**
     * firstPreview is read when this lambda runs, not during object initialization, so declaring
     * it further down is fine.
     */
    val indicatorPreview: @Composable () -> Unit = {
        DefaultBackground(content = firstPreview)
    }

    val dividerPreview: @Composable () -> Unit = {
        DefaultBackground(color = AppFonts.localTheme.barBackground, height = 32.dp, content = secondPreview)
    }

    /**
     * The two text lambdas share the bar text color and weight and differ only in string, size and
     * line height.
     */
    val firstPreview: @Composable () -> Unit = {
        Text(
            stringResource(ResourceIds.search),
            color = AppFonts.localTheme.barText,
            fontSize = 12.sp,
            fontWeight = FontWeight.Companion.j(),
            lineHeight = 16.sp,
        )
    }

    val secondPreview: @Composable () -> Unit = {
        Text(
            stringResource(ResourceIds.empty),
            color = AppFonts.localTheme.barText,
            fontSize = 14.sp,
            fontWeight = FontWeight.Companion.j(),
            lineHeight = 20.sp,
        )
    }
}
