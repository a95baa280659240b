/*
 * Keeps two composable lambdas as single object properties: a bold label for a row-scoped button
 * slot, and the detail screen drawn with no-op callbacks.
 */
package app.detail

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.R

object ComposeSingletons {
    val buttonContent: @Composable RowScope.() -> Unit =
        { Text(stringResource(R.string.detail_button_text), fontSize = 16.sp, fontWeight = FontWeight.Bold, lineHeight = 24.sp) }
    val splitContent: @Composable () -> Unit = { DetailScreenWithTheme({}, {}) }
}
