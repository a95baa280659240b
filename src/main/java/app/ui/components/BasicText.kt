package app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

// Written from their callers (app/reading: the TOEIC home's banners, panels and header): text that steps down
// through a ladder of font sizes until it fits (AutoSizeText), and the shadow under a header bar.

/** [text] at the first of [fontSizes] at which it fits [maxLines], placed in its bounds by [alignment]. */
@Composable
fun BasicText(
    text: String,
    modifier: Modifier = Modifier,
    fontSizes: List<TextUnit>,
    maxLines: Int = Int.MAX_VALUE,
    style: TextStyle = LocalTextStyle.current,
    alignment: Alignment = Alignment.TopStart,
) = BasicTextImpl(AnnotatedString(text), modifier, fontSizes, maxLines, style, alignment)

@Composable
fun BasicTextImpl(
    text: AnnotatedString,
    modifier: Modifier = Modifier,
    fontSizes: List<TextUnit>,
    maxLines: Int = Int.MAX_VALUE,
    style: TextStyle = LocalTextStyle.current,
    alignment: Alignment = Alignment.TopStart,
) {
    Box(modifier = modifier, contentAlignment = alignment) {
        AutoSizeText(text = text, fontSizes = fontSizes, maxLines = maxLines, style = style)
    }
}

/** A shadow [elevation] high that fades out downwards. */
@Composable
fun BarShadow(elevation: Dp) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(elevation)
            .background(Brush.verticalGradient(listOf(Color.Black.copy(alpha = 0.12f), Color.Transparent)))
    )
}
