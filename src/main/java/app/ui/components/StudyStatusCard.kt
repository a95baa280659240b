/*
 * Builds study-progress composables. showStatusCard draws a donut chart of the remember,
 * notRemember and unLearned counts, with a separate count shown in the middle. drawDot paints a
 * small filled circle. drawStudyCard draws a tappable 92dp card for one RememberLevel: it picks
 * border, background and text colors from isSelected and count, a localized label and an icon per
 * level, and passes the tapped level to onStatus. The chart card takes its colors from
 * AppTheme.colors, while the other two use AppFonts.localTheme. drawStudyCard calls drawDot for
 * its dot-style levels, and the functions share no state.
 */
package app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import chartanimation.ChartAnimation
import chartdata.ProgressConfig
import chartdata.ProgressItems
import chartview.DonutChart
import link.prirovex.mikanandroid.compose.theme.AppTheme
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ripple
import androidx.compose.runtime.remember
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import app.model.RememberLevel
import link.prirovex.mikanandroid.compose.theme.AppFonts
import res.ColorResources
import res.IconResources

/**
 * The centered number comes from count alone and is never computed from the three chart values, so
 * callers must keep it consistent themselves.
 */
@Composable
fun showStatusCard(
    modifier: Modifier = Modifier,
    count: Int = 0,
    remember: Int = 0,
    notRemember: Int = 0,
    unLearned: Int = 0,
){

    // If all three values are zero, the chart gets one unLearned item of 100 so that it still has
    // something to draw. Otherwise all three items are kept, even those that are zero: (0, 3, 0)
    // gives three items with values 0, 3 and 0.
    val items = if (remember == 0 && notRemember == 0 && unLearned == 0) {
        // データがゼロの場合は未学習の項目のみ表示
        listOf(ProgressItems.Item(name = "unLearned", value = 100f, color = AppTheme.colors.unLearned))
    } else {
        // どれか一つでもデータがある場合は全てのバーを表示
        listOf(
            ProgressItems.Item(
                name = "remember",
                value = remember.toFloat(),
                color = AppTheme.colors.remember
            ),
            ProgressItems.Item(
                name = "notRemember",
                value = notRemember.toFloat(),
                color = AppTheme.colors.notRemember
            ),
            ProgressItems.Item(
                name = "unLearned",
                value = unLearned.toFloat(),
                color = AppTheme.colors.unLearned
            ),
        )
    }

    val chartData = ProgressItems(items = items, animation = ChartAnimation.Default)
    // The track is drawn 12 wide in the track color, the same color used as the chart's background
    // below.
    val config = ProgressConfig(
        startAngle = 270f,
        drawTrack = true,
        trackWidth = 12f,
        trackColor = AppTheme.colors.track,
    )

    // The modifier parameter is applied to the outer Box.
    Box(modifier = modifier) {
        ConstraintLayout(
            modifier = Modifier.align(Alignment.Center),
        ) {
            // Only chart and label are linked to anything in this layout.
            val (chart, label, spareRef) = createRefs()

            DonutChart(
                modifier = Modifier
                    .size(52.dp)
                    .background(AppTheme.colors.track)
                    .constrainAs(chart) {
                        // Linking all four edges to the parent centers the chart in the
                        // ConstraintLayout, which is itself centered in the outer Box.
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                        top.linkTo(parent.top)
                        bottom.linkTo(parent.bottom)
                    },
                data = chartData,
                config = config,
            )

            Text(
                text = count.toString(),
                modifier = Modifier.constrainAs(label) {
                    // Linking the label to the chart's four edges places the count on top of the
                    // donut's center instead of beside it.
                    start.linkTo(chart.start)
                    end.linkTo(chart.end)
                    top.linkTo(chart.top)
                    bottom.linkTo(chart.bottom)
                },
                color = AppTheme.colors.textPrimary,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
            )
        }
    }

}

/**
 * The circle is a 16dp Box whose background is clipped to CircleShape. When no color is given, the
 * theme's remember color is used.
 */
@Composable
fun drawDot(color: Color = AppFonts.localTheme.remember) {
    Box(
        modifier = Modifier
            .size(16.dp)
            .background(color, CircleShape)
    )
}

@Composable
fun drawStudyCard(
    isSelected: Boolean = false,
    count: Int = 30,
    status: RememberLevel = RememberLevel.UNLEARN,
    showIcon: Boolean = false,
    onStatus: (RememberLevel) -> Unit = { },
) {
    // The border color depends only on selection, so a selected card with a count of zero still
    // shows the selected border.
    val color1 = if (isSelected) {
        AppFonts.localTheme.bookmarked
    } else {
        AppFonts.localTheme.unlearn
    }

    // count <= 0 is the empty state. It also sets color3, color4 and alpha below, and its exact
    // complement, count > 0, enables the click. A card with count 0, or a negative count,
    // therefore looks disabled and ignores taps.
    val color2 = if (count <= 0) {
        AppFonts.localTheme.unlearn
    } else {
        AppFonts.localTheme.learned
    }

    val color3 = if (count <= 0) {
        AppFonts.localTheme.disabled
    } else {
        AppFonts.localTheme.active
    }

    val color4 = if (count <= 0) {
        AppFonts.localTheme.disabled
    } else {
        AppFonts.localTheme.text
    }

    // This when is used as an expression, so it must list every RememberLevel. For OMAKASE,
    // showIcon chooses the label here and the icon further down.
    val label = when (status) {
        RememberLevel.REMEMBER -> stringResource(IconResources.rememberLabel)
        RememberLevel.ALMOST_REMEMBER -> stringResource(IconResources.almostRememberLabel)
        RememberLevel.HALF_REMEMBER -> stringResource(IconResources.halfRememberLabel)
        RememberLevel.NOT_REMEMBER -> stringResource(IconResources.notRememberLabel)
        RememberLevel.UNLEARN -> stringResource(IconResources.unlearnLabel)
        RememberLevel.BOOKMARKED -> stringResource(IconResources.bookmarkedLabel)
        RememberLevel.OMAKASE -> if (showIcon) {
            stringResource(IconResources.omakaseIconLabel)
        } else {
            stringResource(IconResources.omakaseLabel)
        }
    }

    // The alpha fades only the icon colors, through copy(alpha), for an empty card. The text fades
    // through color3 and color4 instead.
    val alpha = if (count <= 0) 0.6f else 1f
    val cr12 = RoundedCornerShape(12.dp)


    // Modifier order matters here. The border and background cover the full rounded bounds. clip
    // comes before clickable so the ripple stays inside the 12dp corners. padding comes last so
    // the padded area can be tapped too.
    Box(
        modifier = Modifier
            .border(
                width = 3.dp,
                shape = cr12,
                color = color1,
            )
            .background(
                color = color2,
                shape = cr12,
            )
            .clip(cr12)
            .width(92.dp)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(),
                onClick = { onStatus(status) },
                enabled = count > 0,
            )
            .padding(start = 12.dp, top = 8.dp, end = 12.dp, bottom = 8.dp),
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier.fillMaxWidth(),
        ) {
            // Five levels show a drawDot in their theme color. BOOKMARKED shows a tinted bookmark
            // image. OMAKASE shows RememberChart when showIcon is true, and an image otherwise.
            when (status) {
                RememberLevel.REMEMBER -> {
                    drawDot(
                        color = AppFonts.localTheme.remember.copy(alpha = alpha),
                    )
                }

                RememberLevel.ALMOST_REMEMBER -> {
                    drawDot(
                        color = AppFonts.localTheme.almostRemember.copy(alpha = alpha),
                    )
                }

                RememberLevel.HALF_REMEMBER -> {
                    drawDot(
                        color = AppFonts.localTheme.halfRemember.copy(alpha = alpha),
                    )
                }

                RememberLevel.NOT_REMEMBER -> {
                    drawDot(
                        color = AppFonts.localTheme.notRemember.copy(alpha = alpha),
                    )
                }

                RememberLevel.UNLEARN -> {
                    drawDot(
                        color = AppFonts.localTheme.unlearn.copy(alpha = alpha),
                    )
                }

                RememberLevel.BOOKMARKED -> {
                    Image(
                        painter = painterResource(ColorResources.bookmarkIcon),
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        colorFilter = ColorFilter.tint(AppFonts.localTheme.bookmarked.copy(alpha = alpha)),
                    )
                }

                RememberLevel.OMAKASE -> {
                    // This checks the same showIcon flag as the label, so the icon and the text
                    // always switch together.
                    if (showIcon) {
                        RememberChart(
                            color = AppFonts.localTheme.omakase.copy(alpha = alpha),
                        )
                    } else {
                        Image(
                            painter = painterResource(ColorResources.omakaseIcon),
                            contentDescription = null,
                            modifier = Modifier.size(16.dp),
                            colorFilter = ColorFilter.tint(AppFonts.localTheme.bookmarked.copy(alpha = alpha)),
                        )
                    }
                }
            }

            // A fixed 4dp gap separates the icon from the label.
            Spacer(modifier = Modifier.size(4.dp))

            // Shrinks through the given font sizes until the label fits on one line
            AutoSizeText(
                text = label,
                color = color3,
                fontSizes = listOf(14.sp, 12.sp, 10.sp),
                fontWeight = FontWeight.Bold,
                maxLines = 1,
            )

            // A matching 4dp gap separates the label from the count line.
            Spacer(modifier = Modifier.size(4.dp))

            // The count goes in as a format argument, so the resource's wording decides how it
            // reads. It is shown even when it is zero or negative.
            Text(
                text = stringResource(IconResources.countLabel, count),
                color = color4,
                fontSize = 12.sp,
            )
        }
    }
}
