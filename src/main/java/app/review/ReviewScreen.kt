/*
 * Builds a review start screen in Jetpack Compose as a stateless layout. Every value it shows
 * comes in as a parameter and every tap goes out through a callback, so the caller owns the
 * question count, plan and schedule, and must pass new values back to see them on screen.
 * ReviewScreen stacks a scrolling column (header, illustration, headline, interval row and
 * schedule section) under a panel pinned to the bottom edge. drawStartCard builds that panel: a
 * label, a count stepper and, depending on trial status and plan, a start button.
 */
package app.review

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.ui.button.PrirovexConvexButton as MikanConvexButton
import app.ui.button.PrirovexUpgradeConvexButton
import app.ui.button.PlanTier

import header.ReviewHeader

import link.prirovex.mikanandroid.R as ImagesR

import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.PrirovexTheme
import app.content.PlanTier as BookType

import ui.screenBackground

import widget.CircleIconButton

/**
 * Default arguments let the screen be called with no inputs. Count, plan, isTrial and the four
 * callbacks reach only the bottom card, while interval and schedule feed only the scrolling part.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun ReviewScreen(
    modifier: Modifier = Modifier,
    count: Int = 10,
    plan: BookType = BookType.FREE,
    isTrial: Boolean = false,
    schedule: List<Pair<Int, Int>> = emptyList(),
    interval: Int = 20,
    onStartClick: () -> Unit = {},
    onIncreaseClick: () -> Unit = {},
    onDecreaseClick: () -> Unit = {},
    onSubscribeClick: () -> Unit = {}
) {
    // The Box draws its children in order, so the bottom-aligned panel declared second lies on top
    // of the scrolling column rather than beside it.
    Box {
        // The nested scroll interop connection passes scroll deltas from the inner vertical scroll
        // to a View-based scrolling parent, so a host layout built with Views can react as this
        // content moves.
        Column(
            modifier
                .fillMaxSize()
                .nestedScroll(rememberNestedScrollInteropConnection())
                .screenBackground(PrirovexTheme.colors.background),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Only this inner column scrolls, and its 20dp side padding keeps the content off the
            // screen edges.
            Column(
                Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 20.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(Modifier.size(8.dp))
                ReviewHeader()
                Spacer(Modifier.size(44.dp))
                Image(painterResource(ImagesR.drawable.img_review), contentDescription = null)
                Spacer(Modifier.size(12.dp))
                Text(
                    "忘れかけている単語を\n復習で救おう",
                    color = PrirovexTheme.colors.primaryText,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.W700,
                    lineHeight = 32.sp,
                    textAlign = TextAlign.Center,
                    fontFamily = PrirovexTheme.fontFamily,
                    style = LocalTextStyle.current.copy(
                        platformStyle = PlatformTextStyle(includeFontPadding = false)
                    )
                )
                Spacer(Modifier.size(32.dp))
                // The suffix is chosen from the interval alone. A value of 20 gets the first
                // label, and any other value, for example 24, gets the second, so adding another
                // short interval means changing this check too.
                IntervalRow(
                    minutes = interval,
                    suffix = if (interval == 20) "分後" else "時間後"
                )
                Spacer(Modifier.size(24.dp))
                // Gets the interval and the schedule pairs unchanged; this screen does not read
                // the pairs itself.
                renderExpandableSection(interval, schedule)
                // Leaves room so the last items can scroll above the bottom panel
                Spacer(Modifier.size(280.dp))
            }
        }
        Column(
            Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
        ) {
            // Fades the scrolling content out above the bottom panel
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(40.dp)
                    .background(
                        Brush.verticalGradient(
                            0f to PrirovexTheme.colors.background.copy(alpha = 0f),
                            1f to PrirovexTheme.colors.background
                        )
                    )
            )
            // The card paints its own opaque background so rows scrolling underneath do not show
            // through. The gradient above only softens the 40dp strip just before it.
            drawStartCard(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(PrirovexTheme.colors.background),
                count = count,
                plan = plan,
                isTrial = isTrial,
                onStartClick = onStartClick,
                onDecreaseClick = onDecreaseClick,
                onIncreaseClick = onIncreaseClick,
                onSubscribeClick = onSubscribeClick
            )
        }
    }
}

/**
 * Builds the bottom panel and keeps no state of its own, so the shown count changes only when the
 * caller recomposes with a new value.
 */
@Composable
private fun drawStartCard(
    modifier: Modifier = Modifier,
    count: Int = 10,
    plan: BookType = BookType.FREE,
    isTrial: Boolean = false,
    onStartClick: () -> Unit = {},
    onDecreaseClick: () -> Unit = {},
    onIncreaseClick: () -> Unit = {},
    onSubscribeClick: () -> Unit = {}
) {
    Box(modifier) {
        Column(
            Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(Modifier.size(16.dp))
            // The fill and the outline use the same 8dp rounded shape, so the border traces the
            // filled area exactly.
            Box(
                Modifier
                    .background(PrirovexTheme.colors.background, RoundedCornerShape(8.dp))
                    .border(1.dp, PrirovexTheme.colors.border, RoundedCornerShape(8.dp))
                    .padding(horizontal = 8.dp, vertical = 4.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    "出題数",
                    color = PrirovexTheme.colors.secondaryText,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.W700,
                    fontFamily = PrirovexTheme.fontFamily,
                    lineHeight = 16.sp,
                    style = LocalTextStyle.current.copy(
                        platformStyle = PlatformTextStyle(includeFontPadding = false)
                    )
                )
            }
            Spacer(Modifier.size(12.dp))
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Tapping minus or plus only calls the callback. This code puts no lower or upper
                // bound on count, so any limit, including rejecting zero or negative values, has
                // to be enforced by the caller.
                CircleIconButton(
                    iconRes = R.drawable.ic_minus,
                    backgroundColor = PrirovexTheme.colors.iconBackground,
                    iconTint = PrirovexTheme.colors.icon,
                    onClick = onDecreaseClick
                )
                Spacer(Modifier.size(12.dp))
                Row {
                    // alignByBaseline lines up the 20sp number and the 14sp unit on one text
                    // baseline instead of their top edges. Turning off font padding keeps the
                    // platform's extra spacing out of that measurement.
                    val baselineModifier = Modifier.alignByBaseline()
                    Text(
                        count.toString(),
                        baselineModifier,
                        color = PrirovexTheme.colors.primaryText,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.W600,
                        fontFamily = PrirovexTheme.fontFamily,
                        lineHeight = 32.sp,
                        style = LocalTextStyle.current.copy(
                            platformStyle = PlatformTextStyle(includeFontPadding = false)
                        )
                    )
                    Text(
                        "問",
                        baselineModifier,
                        color = PrirovexTheme.colors.primaryText,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.W400,
                        fontFamily = PrirovexTheme.fontFamily,
                        style = LocalTextStyle.current.copy(
                            platformStyle = PlatformTextStyle(includeFontPadding = false)
                        )
                    )
                }
                Spacer(Modifier.size(12.dp))
                CircleIconButton(
                    iconRes = R.drawable.ic_plus,
                    backgroundColor = PrirovexTheme.colors.iconBackground,
                    iconTint = PrirovexTheme.colors.icon,
                    onClick = onIncreaseClick
                )
            }
            Spacer(Modifier.size(12.dp))
            // The trial flag wins over the plan: during a trial the plain button is shown for
            // every plan, and its tap goes to onStartClick.
            if (isTrial) {
                MikanConvexButton(
                    Modifier
                        .fillMaxWidth()
                        .padding(start = 16.dp, end = 16.dp, bottom = 16.dp, top = 8.dp),
                    "スタート",
                    onClick = onStartClick
                )
            } else {
                // Plans other than Lite and Premium get no start button
                val tier = when (plan) {
                    // Maps the content plan type onto the button's own PlanTier type; both types
                    // share a name, so the content one is imported as BookType. Any other plan
                    // returns from the Column lambda, so the card ends after the 12dp spacer with
                    // nothing below the stepper.
                    BookType.LITE -> PlanTier.Lite
                    BookType.PREMIUM -> PlanTier.Premium
                    else -> return@Column
                }
                // Outside a trial the tier-styled button carries the same label, but its tap calls
                // onSubscribeClick rather than onStartClick.
                PrirovexUpgradeConvexButton(
                    Modifier
                        .fillMaxWidth()
                        .padding(start = 16.dp, end = 16.dp, bottom = 16.dp, top = 8.dp),
                    tier,
                    true,
                    "スタート",
                    onSubscribeClick
                )
            }
        }
    }
}
