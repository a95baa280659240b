/*
 * Holds Compose content lambdas that draw each ButtonStyle as a PrirovexConvexButton inside
 * AppTheme, for use as preview content. Each lambda except the empty one is a ColumnScope
 * extension, so it must run inside a Column, which stacks the buttons vertically. All four style
 * lambdas loop over ButtonStyle.entries, so a new style appears in every preview without further
 * change.
 */
package app.ui.button

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import link.prirovex.mikanandroid.compose.theme.AppTheme

// Composable content lambdas that render every ButtonStyle for the button previews.
object ButtonStylePreviews {

    /**
     * Draws nothing when invoked.
     */
    val emptyContent: @Composable () -> Unit = { }

    val largeButtonStylesPreview: @Composable ColumnScope.() -> Unit = {
        AppTheme {
            // Entries come in declaration order, so Primary is drawn first and Success last.
            ButtonStyle.entries.forEach { style ->
                PrirovexConvexButton(modifier = Modifier.padding(16.dp), text = "ボタン", buttonType = style, buttonSize = ButtonSize.L)
            }
        }
    }

    /**
     * Same loop as the large preview, but every button uses ButtonSize.S.
     */
    val smallButtonStylesPreview: @Composable ColumnScope.() -> Unit = {
        AppTheme {
            ButtonStyle.entries.forEach { style ->
                PrirovexConvexButton(modifier = Modifier.padding(16.dp), text = "ボタン", buttonType = style, buttonSize = ButtonSize.S)
            }
        }
    }

    /**
     * Same as the large preview but with enabled = false, to show each style's disabled look.
     */
    val alternateButtonStylesPreview: @Composable ColumnScope.() -> Unit = {
        AppTheme {
            ButtonStyle.entries.forEach { style ->
                PrirovexConvexButton(
                    modifier = Modifier.padding(16.dp),
                    text = "ボタン",
                    buttonType = style,
                    buttonSize = ButtonSize.L,
                    enabled = false,
                )
            }
        }
    }

    /**
     * Uses an explicit iterator instead of forEach and passes no padding modifier, so buttons sit
     * flush; like the alternate preview, all are disabled.
     */
    val iteratorButtonStylesPreview: @Composable ColumnScope.() -> Unit = {
        AppTheme {
            val iterator = ButtonStyle.entries.iterator()
            while (iterator.hasNext()) {
                PrirovexConvexButton(text = "ボタン", buttonType = iterator.next(), buttonSize = ButtonSize.L, enabled = false)
            }
        }
    }
}
