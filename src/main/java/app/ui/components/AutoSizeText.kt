/*
 * Shrinks text step by step through a list of font sizes until a layout no longer overflows. After
 * each layout, nextFontSizeIndex checks the result and moves to the next index only on overflow,
 * and only while a smaller size remains. Setting the index state composes and lays out the text
 * again. The String form wraps its text in an AnnotatedString and passes every other argument
 * through.
 */
package app.ui.components

import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit

/** The size to try after a layout at [index] overflowed, or null when none is smaller. */
internal fun nextFontSizeIndex(index: Int, sizeCount: Int, overflowed: Boolean): Int? =
    if (overflowed && index + 1 < sizeCount) index + 1 else null

/**
 * Text drawn at the first of [fontSizes] (largest first) at which it fits its bounds and [maxLines];
 * when none fits, the last size is kept.
 */
@Composable
fun AutoSizeText(
    text: AnnotatedString,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSizes: List<TextUnit>,
    fontWeight: FontWeight? = null,
    fontFamily: FontFamily? = null,
    textAlign: TextAlign? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
    maxLines: Int = Int.MAX_VALUE,
    minLines: Int = 1,
    style: TextStyle = LocalTextStyle.current,
) {
    // The index goes back to 0 whenever text or fontSizes changes, so new text first tries the
    // largest size again. fontSizes must hold at least one size, since index 0 is read at once.
    var index by remember(text, fontSizes) { mutableIntStateOf(0) }
    // With sizes 16, 12 and 8 sp, an overflow at 16 sets index 1 and an overflow at 12 sets index
    // 2. At 8 sp nextFontSizeIndex returns null, so 8 sp stays even if the text still overflows.
    Text(
        text = text,
        modifier = modifier,
        color = color,
        fontSize = fontSizes[index],
        fontWeight = fontWeight,
        fontFamily = fontFamily,
        textAlign = textAlign,
        lineHeight = lineHeight,
        maxLines = maxLines,
        minLines = minLines,
        style = style,
        onTextLayout = { layout ->
            nextFontSizeIndex(index, fontSizes.size, layout.hasVisualOverflow)?.let { index = it }
        },
    )
}

@Composable
fun AutoSizeText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSizes: List<TextUnit>,
    fontWeight: FontWeight? = null,
    fontFamily: FontFamily? = null,
    textAlign: TextAlign? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
    maxLines: Int = Int.MAX_VALUE,
    minLines: Int = 1,
    style: TextStyle = LocalTextStyle.current,
) = AutoSizeText(
    AnnotatedString(text), modifier, color, fontSizes, fontWeight, fontFamily, textAlign, lineHeight, maxLines,
    minLines, style,
)
