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

/**
 * The count shown in the center is independent of the three segment values. It is not checked
 * against their sum.
 */
@Composable
fun showStatusCard(
    modifier: Modifier = Modifier,
    count: Int = 0,
    remember: Int = 0,
    notRemember: Int = 0,
    unLearned: Int = 0,
){

    // When all three counts are zero, a single full-value unLearned item is drawn so the donut
    // still shows a complete ring instead of an empty chart.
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
    // A startAngle of 270f starts the first segment at the top of the ring, since 0° points right
    // and angles grow clockwise in Compose.
    val config = ProgressConfig(
        startAngle = 270f,
        drawTrack = true,
        trackWidth = 12f,
        trackColor = AppTheme.colors.track,
    )

    // The modifier parameter is not applied; the layout always uses a plain Modifier.
    Box {
        // ConstraintLayout is centered in the Box. The number label is overlaid on the chart by
        // linking all four of its edges to the chart's edges.
        ConstraintLayout(
            modifier = Modifier.align(Alignment.Center),
        ) {
            // spareRef is created but never constrained to any composable.
            val (chart, label, spareRef) = createRefs()

            DonutChart(
                modifier = Modifier
                    .size(52.dp)
                    .background(AppTheme.colors.track)
                    .constrainAs(chart) {
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                        top.linkTo(parent.top)
                        bottom.linkTo(parent.bottom)
                    },
                data = chartData,
                config = config,
            )

            // The label is centered over the 52.dp chart, so a long count at 20.sp can spill past
            // the ring.
            Text(
                text = count.toString(),
                modifier = Modifier.constrainAs(label) {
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
