/*
 * Renders a horizontal bar whose filled width and overlaid count label animate once from a
 * starting value to a final value, about 300 ms after the composable first appears, followed by a
 * fading change label. The starting ratio and count are held in remembered state, and a one-shot
 * effect swaps them for wordCountWidthRatio and totalCount. The three animate*AsState calls then
 * tween each shown value toward its new target. The row's measured width feeds back through
 * parentWidth into availableWidth, which scales the animated ratio into a dp width.
 */
package app.quiz.ui

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.animateIntAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.animation.rememberFadeInAlpha
import link.prirovex.mikanandroid.R as Res2
import app.ui.unit.dpToSp
import kotlin.math.max
import kotlinx.coroutines.delay
import link.prirovex.mikanandroid.compose.theme.AppFonts

@Composable
fun ProficiencyProgressBar(
    modifier: Modifier = Modifier,
    wordCount: Int,
    totalCount: Int,
    widthRatio: Float,
    wordCountWidthRatio: Float,
    color: Color,
    extraCount: Int,
) {
    val density = LocalDensity.current
    // Only the lengths of these two strings are used, to estimate the label width before and after
    // the animation.
    val wordCountText = stringResource(Res2.string.word_count_format, wordCount)
    val totalCountText = stringResource(Res2.string.word_count_format, totalCount)
    val textPadding = 5.dp

    // Estimated label width: 9dp per character plus the padding on both sides
    val measureTextWidth = remember { { text: String -> (text.length * 9).dp + textPadding * 2 } }

    // These initial values are read only on first composition, so later changes to widthRatio or
    // wordCount do not restart the bar from them.
    var progressWidth by remember { mutableStateOf(widthRatio) }
    var currentWordCount by remember { mutableStateOf(wordCount) }
    var wordCountWidth by remember { mutableStateOf(measureTextWidth(wordCountText)) }
    // Holds the row width in pixels; it stays zero until onGloballyPositioned reports the first
    // layout.
    var parentWidth by remember { mutableStateOf(0) }

    var isAnimating by rememberSaveable { mutableStateOf(false) }

    // For example, a 1080 px row at density 3 gives 360dp, and subtracting 100dp leaves 260dp for
    // the bar.
    val availableWidth = with(density) { parentWidth.toDp() } - 100.dp

    // Keyed on Unit, so it runs once per entry into composition; the 300 ms delay lets the
    // starting state show before the targets change.
    LaunchedEffect(Unit) {
        delay(300)
        progressWidth = wordCountWidthRatio
        currentWordCount = totalCount
        isAnimating = true

        wordCountWidth = measureTextWidth(totalCountText)
    }

    // Capping at 1 keeps the bar within availableWidth even if the target ratio exceeds 1.
    val animatedWidthRatio by animateFloatAsState(
        progressWidth.coerceAtMost(1f),
        ReviewDefaults.tweenSpec(),
        label = "CustomProgressBar width animation",
    )
    // The floor keeps the factor above zero; with the 260dp example, a ratio of 0.5 gives 130dp.
    val progressWidthDp = availableWidth * max(animatedWidthRatio, 0.0001f)

    // Tweens the integer so the label counts up or down from wordCount to totalCount.
    val wordCountAnimatedValue by animateIntAsState(
        currentWordCount,
        ReviewDefaults.tweenSpec(),
        label = "Word count animation",
    )
    // Animates the spacer between the two estimates; a 4-character starting label (4 × 9 + 10 =
    // 46dp) grows to 64dp when the final text has 6 characters.
    val wordCountWidthDp by animateDpAsState(
        wordCountWidth,
        ReviewDefaults.tweenSpec(),
        label = "Word count width animation",
    )

    // Writing parentWidth here triggers a recomposition, so availableWidth reflects the real row
    // width from the frame after the first layout.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .onGloballyPositioned { coordinates -> parentWidth = coordinates.size.width },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The count label is drawn over the bar; the spacer keeps the box at least as wide as the label
        Box(
            modifier = Modifier
                .wrapContentWidth()
                .height(24.dp)
                .padding(end = 8.dp),
            contentAlignment = Alignment.CenterStart,
        ) {
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(progressWidthDp)
                    .clip(RoundedCornerShape(topEnd = 4.dp, bottomEnd = 4.dp))
                    .background(color)
            )

            // Uses the animated count, so the label text changes on each frame of the tween.
            drawLabeledText(
                Modifier
                    .wrapContentHeight()
                    .padding(start = textPadding),
                stringResource(Res2.string.word_count_format, wordCountAnimatedValue),
                color,
            )

            Spacer(modifier = Modifier.width(wordCountWidthDp))
        }

        val alpha = rememberFadeInAlpha(durationMillis = 500)
        val extraCountText = stringResource(Res2.string.word_count_format, extraCount)

        // A positive extraCount uses the change format around the count text, a negative one shows
        // the count text alone, and zero yields an empty string, so the Text stays in the row but
        // shows nothing.
        val hasLevelChange = extraCount > 0
        val hasNegativeChange = extraCount < 0

        Text(
            text = if (hasLevelChange) {
                stringResource(Res2.string.word_count_change_format, extraCountText)
            } else if (hasNegativeChange) {
                extraCountText
            } else {
                ""
            },
            modifier = Modifier
                .wrapContentWidth()
                .alpha(alpha)
                .offset(y = (-3).dp),
            maxLines = 1,
            style = TextStyle(
                color = color,
                fontSize = dpToSp(24.dp),
                fontWeight = FontWeight.W300,
                fontFamily = AppFonts.fontFamily,
                textAlign = TextAlign.Center,
                lineHeight = dpToSp(24.dp),
                platformStyle = ReviewDefaults.platformTextStyle,
            ),
        )
    }
}
