/*
 * Draws a single-line text button with a leading icon on top of PrirovexConvexBaseButton, using
 * the colors that colorsFor gives for the Week style. The base button takes the border widths,
 * colors and click handler, and the Row supplies the content: a theme-tinted icon followed by the
 * label. Width follows the content, and height is fixed at 36dp.
 */
package app.ui.button

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import link.prirovex.mikanandroid.compose.theme.AppFonts
import resources.ColorResources
import app.ui.unit.dpToSp

@Composable
fun TextButton(
    modifier: Modifier = Modifier,
    text: String,
    onClick: () -> Unit,
) {
    // The style is fixed to Week, so callers cannot pick other colors, and the button is always
    // enabled.
    val colors = colorsFor(ButtonStyle.Week)
    // The bottom border is 1.5dp against a 1dp top, giving a thicker lower edge.
    PrirovexConvexBaseButton(
        modifier = modifier
            .wrapContentWidth()
            .height(36.dp),
        borderTop = 1.dp,
        borderBottom = 1.5f.dp,
        enabled = true,
        backgroundColor = colors.backgroundColor,
        borderBottomColor = colors.borderBottomColor,
        borderTopColor = colors.borderTopColor,
        onClick = onClick,
        content = {
            Row(
                modifier = Modifier.wrapContentWidth().padding(start = 10.dp, end = 14.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The Box adds 4dp after the icon, separating it from the label.
                Box(
                    modifier = Modifier.padding(end = 4.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    // The null contentDescription marks the icon as decorative, so accessibility
                    // services read only the label.
                    Icon(
                        painter = painterResource(ColorResources.textButtonIcon),
                        contentDescription = null,
                        tint = AppFonts.getLocalTheme().iconColor,
                    )
                }
                // Sizes are given in dp and converted with dpToSp; one 20dp line fits within the
                // 36dp height.
                Text(
                    text = text,
                    color = colors.textColor,
                    fontSize = dpToSp(14.dp),
                    fontWeight = FontWeight.W700,
                    lineHeight = dpToSp(20.dp),
                    maxLines = 1,
                )
            }
        },
    )
}
