/*
 * Draws a fixed-width convex button holding two single-line texts centered in a column: a bold
 * headline whose font sizes come from list, and a subtitle with its own sizes and a taller line.
 * Every color parameter defaults to a value from AppFonts.localTheme and is passed to the base
 * button's fill and border colors.
 */
package app.ui.button

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.ui.components.AutoSizeText as BasicText
import link.prirovex.mikanandroid.compose.theme.AppFonts
import androidx.compose.foundation.layout.size
import link.prirovex.mikanandroid.compose.theme.AppTheme

/**
 * A button that shows [headline] above [subtitle].
 *
 * @param list the font sizes offered for the headline
 */
@Composable
fun ListItem(
    modifier: Modifier = Modifier,
    headline: String = "",
    subtitle: String = "",
    list: List<TextUnit> = listOf(
        16.sp,
        12.sp,
        8.sp,
    ),
    headlineColor: Color = AppFonts.localTheme.textColor,
    subtitleColor: Color = AppFonts.localTheme.textColor,
    enabled: Boolean = true,
    surfaceColor: Color = AppFonts.localTheme.surfaceColor,
    shadowColor: Color = AppFonts.localTheme.surfaceColor,
    borderColor: Color = AppFonts.localTheme.borderColor,
    onClick: () -> Unit = { },
) {
    // The width is fixed at 132 dp and the height comes from AppTheme.deviceSize. The shadowColor
    // value goes to the bottom border and borderColor to the top border.
    PrirovexConvexBaseButton(
        modifier = modifier
            .size(132.dp, AppTheme.deviceSize),
        enabled = enabled,
        backgroundColor = surfaceColor,
        borderBottomColor = shadowColor,
        borderTopColor = borderColor,
        onClick = onClick,
    ) {
        // The 4 dp top padding moves the centered pair slightly down inside the button.
        Column(
            modifier = Modifier
                .padding(top = 4.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The headline is kept to one line, and the sizes in list are passed through as its
            // choices, by default 16, 12 and 8 sp.
            BasicText(
                text = headline,
                color = headlineColor,
                fontSizes = list,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                maxLines = 1,
            )
            // The ambient text style is merged with a line height of twice the font size, so a 12
            // sp subtitle gets a 24 sp line. Its text is centered in that line with no trimming,
            // and font padding is turned off.
            BasicText(
                text = subtitle,
                color = subtitleColor,
                fontSizes = listOf(12.sp, 8.sp),
                maxLines = 1,
                style = LocalTextStyle.current.merge(
                    TextStyle(
                        lineHeight = 2.em,
                        platformStyle = PlatformTextStyle(false),
                        lineHeightStyle = LineHeightStyle(
                            LineHeightStyle.Alignment.Center,
                            LineHeightStyle.Trim.None,
                        ),
                    )
                ),
            )
        }
    }
}
