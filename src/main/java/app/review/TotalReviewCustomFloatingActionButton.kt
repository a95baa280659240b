/*
 * Draws a full-width floating bar whose right end holds a round count button, optionally badged
 * with a checkmark, and whose left area can show a text balloon. When enableAnimation is true, a
 * coroutine shows the balloon after two seconds, hides it five seconds later and then calls
 * onLongClick. The only state is mIsVisible, which drives the AnimatedVisibility that slides the
 * balloon in and out. Every color is read from AppFonts.localTheme.
 */
package app.review

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.click.rememberDebouncedClick
import kotlinx.coroutines.delay
import link.prirovex.mikanandroid.DrawableIds
import link.prirovex.mikanandroid.compose.theme.AppFonts
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.LinearOutSlowInEasing

/**
 * onClick goes to the button tap; onLongClick is only called from the timed sequence below.
 */
@Composable
fun TotalReviewCustomFloatingActionButton(
    modifier: Modifier = Modifier,
    count: Int = 30,
    text: String = "忘れかけている単語を復習しよう！",
    showCheckmark: Boolean = false,
    enableAnimation: Boolean = true,
    onClick: () -> Unit = {},
    onLongClick: () -> Unit = {},
) {
    // Starts false, so the balloon is hidden on first composition until the timer sets it.
    var mIsVisible by remember { mutableStateOf(false) }

    // Shows the balloon after 2 seconds and hides it again 5 seconds later
    LaunchedEffect(enableAnimation) {
        // Keyed on enableAnimation, so changing it cancels a running sequence and restarts; when
        // false, nothing runs and mIsVisible keeps its current value.
        if (!enableAnimation) return@LaunchedEffect
        delay(2000)
        mIsVisible = true
        delay(5000)
        mIsVisible = false
        // Called only after the full seven-second sequence finishes without being cancelled.
        onLongClick()
    }

    val pb = AppFonts.localTheme
    // Fades from transparent at the top to 0.8 alpha at a quarter of the height, then opaque at
    // the bottom. With 40dp top padding, a 58dp button and 16dp bottom padding, the bar is about
    // 114dp tall, so the fade ends near 28.5dp, inside the top padding.
    val gradient = Brush.verticalGradient(
        0.00f to pb.floatingAreaBackground.copy(alpha = 0f),
        0.25f to pb.floatingAreaBackground.copy(alpha = 0.8f),
        1.00f to pb.floatingAreaBackground,
    )

    Box(
        modifier
            .fillMaxWidth()
            .background(
                gradient,
                RoundedCornerShape(bottomEnd = 12.dp, bottomStart = 12.dp)
            )
            .padding(start = 16.dp, top = 40.dp, end = 16.dp, bottom = 16.dp),
        contentAlignment = Alignment.CenterEnd
    ) {
        // The slide offset is the balloon's full width, so it enters from and leaves toward the
        // right edge. clipToBounds hides it beyond that edge, so it appears to emerge from behind
        // the button, which is drawn later and so sits on top.
        AnimatedVisibility(
            mIsVisible,
            Modifier
                .padding(end = 28.dp)
                .clipToBounds(),
            slideInHorizontally(tween(300, easing = LinearOutSlowInEasing), { it }),
            slideOutHorizontally(tween(300, easing = FastOutLinearInEasing), { it })
        ) {
            // The balloon is rounded only on its left, because its right end, 30dp of it (58 −
            // 28), lies behind the button.
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(40.dp)
                    .background(pb.balloonBackground, RoundedCornerShape(topStart = 24.dp, bottomStart = 24.dp))
                    .border(1.dp, pb.balloonBorder, RoundedCornerShape(topStart = 24.dp, bottomStart = 24.dp))
                    .align(Alignment.CenterEnd),
                contentAlignment = Alignment.CenterStart
            ) {
                // The 28dp end padding keeps the text mostly clear of the part hidden by the
                // button.
                Text(
                    text,
                    Modifier
                        .padding(start = 24.dp, end = 28.dp),
                    pb.balloonText, 12.sp, fontWeight = FontWeight.Bold, lineHeight = 16.sp
                )
            }
        }
        Box {
            // The click handler comes from rememberDebouncedClick rather than onClick directly.
            val debouncedOnClick = rememberDebouncedClick(onClick = onClick)
            // The ripple radius of 28dp roughly matches the 58dp circle, and the shadow, fill and
            // border all use CircleShape.
            Box(
                Modifier
                    .size(58.dp)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = ripple(bounded = true, radius = 28.dp),
                        onClick = debouncedOnClick
                    )
                    .shadow(3.dp, CircleShape)
                    .background(pb.buttonBackground, CircleShape)
                    .border(1.dp, pb.buttonBorder, CircleShape),
                contentAlignment = Alignment.Center
            ) {
                // Drawn first, so the count text sits on top of it; the 1dp upward offset nudges
                // it off center.
                Image(
                    painterResource(DrawableIds.countBackground),
                    null, Modifier.offset(y = (-1).dp),
                    colorFilter = ColorFilter.tint(pb.buttonIcon),
                )
                // includeFontPadding is false so the number is centered by its glyphs rather than
                // with extra font padding.
                Text(
                    count.toString(), color = pb.buttonText, fontSize = 20.sp,
                    fontWeight = FontWeight.Bold, lineHeight = 28.sp,
                    style = LocalTextStyle.current.copy(platformStyle = PlatformTextStyle(includeFontPadding = false))
                )
            }
            if (showCheckmark) {
                // Aligned to the top-start of the 58dp button box and lifted 4dp so it overhangs
                // the button's top edge.
                Box(
                    Modifier
                        .offset(y = (-4).dp)
                        .size(18.dp)
                        .background(pb.badgeBackground, CircleShape)
                        .align(Alignment.TopStart),
                    contentAlignment = Alignment.Center
                ) {
                    Image(
                        painterResource(DrawableIds.check),
                        null, Modifier.size(10.dp),
                        colorFilter = ColorFilter.tint(pb.badgeIcon),
                    )
                }
            }
        }
    }
}
