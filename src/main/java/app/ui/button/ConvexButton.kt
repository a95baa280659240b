/*
 * Draws a small themed button whose text is a number followed by a label. The number is set in the
 * heaviest font weight and the label in normal weight. With the defaults, the text reads "0問". The
 * text is placed in an auto-sizing text component inside a base button that takes its colors from
 * the local theme.
 */
package app.ui.button

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.compose.theme.AppFonts
import app.ui.components.AutoSizeText

/**
 * 番号とラベルを表示するボタン
 */
@Composable
internal fun ConvexButton(
    modifier: Modifier = Modifier,
    number: Int = 0,
    label: String = "問",
    enabled: Boolean = true,
    onClick: () -> Unit = { },
) {
    // Appends a fixed 57 by 36 dp size after the caller's modifier. Both border colors use the
    // same buttonBorder value.
    PrirovexConvexBaseButton(
        modifier = modifier.size(57.dp, 36.dp),
        enabled = enabled,
        backgroundColor = AppFonts.getLocalTheme().buttonBackground,
        borderTopColor = AppFonts.getLocalTheme().buttonBorder,
        borderBottomColor = AppFonts.getLocalTheme().buttonBorder,
        onClick = onClick,
    ) {
        // 番号部分だけ太字にする
        val text = buildAnnotatedString {
            // Only the digits get the Black weight. For example, number 12 with label "問" shows
            // "12" heavy and "問" plain.
            withStyle(SpanStyle(fontWeight = FontWeight.Black)) {
                append(number.toString())
            }
            // The label is appended outside withStyle, so it keeps the default weight.
            append(label)
        }
        // Passes three candidate sizes, largest first, and allows exactly one line, with 8 dp
        // padding inside the button.
        AutoSizeText(
            text,
            Modifier.padding(8.dp),
            color = AppFonts.getLocalTheme().buttonText,
            fontSizes = listOf(14.sp, 12.sp, 8.sp),
            textAlign = TextAlign.Center,
            maxLines = 1,
            minLines = 1,
        )
    }
}
