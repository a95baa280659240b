/*
 * Offers two ColumnScope composables for the result area: the live one delegates to
 * ProficiencyAdapter2.resultContent, and the preview draws a full-width colored Box.
 */
package personalize.toeic.part1

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

object ResultComposableHolder {
    /**
     * The ColumnScope receiver means callers must invoke these inside a Column.
     */
    val resultScreenContent: (@Composable ColumnScope.() -> Unit) = {
        ProficiencyAdapter2.resultContent()
    }

    val resultPreviewContent: (@Composable ColumnScope.() -> Unit) = {
        Box(
            modifier = Modifier.fillMaxWidth().background(Color.c())
        )
    }
}
