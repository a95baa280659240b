/*
 * Renders a score as a rounded horizontal bar with an animated fill and a percentage label. A
 * circular marker sits at the position of an average. Score and average are divided by 100 to get
 * fractions of the measured width. The fill eases toward its new fraction over 800 ms whenever the
 * score changes. The marker is tinted positive when the score is at or above the average, and
 * negative otherwise.
 */
package app.ui.pageinfo

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import link.prirovex.mikanandroid.DrawableIds
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.AppFonts

@Composable
fun PersonalizeScoreDetailProgressBar(
    modifier: Modifier = Modifier,
    score: Float = 0F,
    average: Float = 0F,
    highlight: Boolean = false
) {
    // Keyed on score and average, so the colour choice follows a change to either.
    val greater = remember(score, average) {
        score >= average
    }
    // The score becomes a fraction clamped to 0..1. A score of 42 gives 0.42, and a score of 135
    // gives 1.0.
    val rate = (score / 100).coerceIn(0.0F, 1.0F)
    // The average is divided but not clamped. An average of 120 gives 1.2, which puts the marker
    // past the right edge of maxWidth.
    val rateAve = (average / 100)
    // The animation starts at 0 on first composition, so the bar grows from empty to the first
    // rate. It is remembered, so later rates animate from the current width rather than
    // restarting.
    val anim = remember { Animatable(initialValue = 0.0F) }
    // Keyed on rate, so the fill animates from its current width to each new rate over 800 ms.
    LaunchedEffect(key1 = rate) {
        anim.animateTo(
            targetValue = rate,
            animationSpec = tween(800)
        )
    }
    BoxWithConstraints(
        modifier
            .height(32.dp),
        contentAlignment = Alignment.CenterStart
    ) {
        // available width in pixels
        val maxWidth = constraints.maxWidth.toFloat()
        // The density is used below to turn pixel offsets, computed from maxWidth, into dp for the
        // offset modifier.
        val density = LocalDensity.current
        /* bar */
        Box(
            modifier = Modifier
                .height(16.dp)
                .fillMaxWidth()
                .background(AppFonts.getLocalTheme().progressTrack, RoundedCornerShape(50))
        ) {
            // a full bar is rounded on both ends, otherwise only on the start side
            val shape = if (rate == 1F) {
                RoundedCornerShape(50)
            } else {
                RoundedCornerShape(
                    topStart = 50.dp,
                    topEnd = 0.dp,
                    bottomEnd = 0.dp,
                    bottomStart = 50.dp
                )
            }
            // The width follows anim.value, not rate, so the fill grows during the animation. The
            // full-width shape above is chosen from the target rate. It therefore already applies
            // while the fill is still animating toward 1.
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .fillMaxWidth(anim.value)
                    .clip(shape)
                    .background(AppFonts.getLocalTheme().primary)
            )
            /* outline */
            var layout by remember { mutableStateOf<TextLayoutResult?>(null) }
            val strokeColor = AppFonts.getLocalTheme().primary
            Text(
                text = "${(rate * 100).toInt()}%",
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .padding(start = 8.dp)
                    .drawBehind {
                        // The layout stays null until onTextLayout has run once, so the first
                        // frame draws no outline. After that, a stroked copy of the same text is
                        // drawn behind the onPrimary text, which gives it a 2 dp primary-colour
                        // outline. The label shows the truncated target rate, so 0.427 reads 42%.
                        layout?.let {
                            drawText(
                                it,
                                color = strokeColor,
                                drawStyle = Stroke(width = 2.dp.toPx())
                            )
                        }
                    },
                color = AppFonts.getLocalTheme().onPrimary,
                fontWeight = FontWeight.W700,
                fontFamily = AppFonts.getNunitoFontList(),
                fontSize = 12.sp,
                onTextLayout = {
                    layout = it
                }
            )
        }
        // The caption only appears in the highlighted row. It is shifted 28 dp up into the space
        // that the label's larger top padding provides.
        if (highlight) {
            /* average text */
            Text(
                text = stringResource(id = ResourceIds.averageLabel),
                modifier = Modifier.offset(
                    x = with(density) {
                        // The caption is moved left by half the marker width plus 4 px. For
                        // example, with rateAve 0.5, maxWidth 600 px and density 2, the offset is
                        // 300 - 24 - 4 = 272 px, which is 136 dp.
                        val x = rateAve * maxWidth - (24.dp.toPx() / 2) - 4
                        x.toDp()
                    },
                    y = (-28).dp
                ),
                color = AppFonts.getLocalTheme().text,
                fontWeight = FontWeight.W700,
                fontFamily = AppFonts.getNunitoFontList(),
                fontSize = 12.sp
            )
        }
        /* average marker */
        val color = if (greater) AppFonts.getLocalTheme().positive else AppFonts.getLocalTheme().negative
        // The marker has a circular background, so it stands out over both the track and the fill.
        Icon(
            painter = painterResource(id = DrawableIds.averageMarker),
            contentDescription = null,
            modifier = Modifier
                .size(24.dp)
                .offset(x = with(density) {
                    // The 24 dp marker is centred on the average. With rateAve 0.5, maxWidth 600
                    // px and density 2, the offset is 300 - 24 = 276 px, which is 138 dp. The
                    // marker then spans 276 to 324 px, with its centre at 300 px.
                    val x = rateAve * maxWidth - (24.dp.toPx() / 2)
                    x.toDp()
                }, y = 0.dp)
                .background(AppFonts.getLocalTheme().background, CircleShape),
            tint = color
        )
    }
}
