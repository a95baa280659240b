package app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import link.prirovex.mikanandroid.compose.theme.AppTheme

/**
 * Draws the five memory levels as a ring with the total count centred on it; total is shown as
 * passed and is never checked against the sum of the levels.
 */
@Composable
fun MemoryStatusChart(
    modifier: Modifier = Modifier,
    size: Int = 128,
    barWidth: Float = 48f,
    total: Int = 0,
    remember: Int = 0,
    almostRemember: Int = 0,
    halfRemember: Int = 0,
    notRemember: Int = 0,
    unLearned: Int = 0,
) {
    // With no counts at all, the whole ring is drawn as unlearned.
    val chartData = if (remember != 0 || almostRemember != 0 || halfRemember != 0 || notRemember != 0 || unLearned != 0) {
        s3.b_2(
            listOf(
                s3.b_2.a_2("remember", remember.toFloat(), AppTheme.colors.remember),
                s3.b_2.a_2("almostRemember", almostRemember.toFloat(), AppTheme.colors.almostRemember),
                s3.b_2.a_2("halfRemember", halfRemember.toFloat(), AppTheme.colors.halfRemember),
                s3.b_2.a_2("notRemember", notRemember.toFloat(), AppTheme.colors.notRemember),
                s3.b_2.a_2("unLearned", unLearned.toFloat(), AppTheme.colors.unLearned),
            ),
            q3.b_2.a_2.a,
        )
    } else {
        // A single slice of 100 fills the ring, since a chart whose slices all sum to zero has
        // nothing to divide the circle by.
        s3.b_2(
            listOf(
                s3.b_2.a_2("unLearned", 100f, AppTheme.colors.unLearned),
            ),
            q3.b_2.a_2.a,
        )
    }
    // A start angle of 270 degrees begins the first slice at the top of the ring, so remember
    // always starts at twelve o'clock.
    val chartConfig = s3.a_2(
        startAngle = 270f,
        isAnimation = true,
        barWidth = barWidth,
        backgroundColor = AppTheme.colors.backgroundColor,
        padding = 20,
        showAxe = true,
    )

    ConstraintLayout(
        modifier = modifier.padding(4.dp),
    ) {
        // Both views are pinned to the same bounds, so the total sits centred inside the ring
        // regardless of size.
        val (chart, textRemember) = createRefs()
        r3.a_2.a(
            Modifier.background(AppTheme.colors.backgroundColor).constrainAs(chart) {
                start.linkTo(parent.start)
                end.linkTo(parent.end)
                top.linkTo(parent.top)
                bottom.linkTo(parent.bottom)
            },
            chartData,
            chartConfig,
        )
        // Linking to the chart, not the parent, keeps the number centred on the ring even if the
        // chart's constraints change.
        Text(
            text = total.toString(),
            modifier = Modifier.constrainAs(textRemember) {
                start.linkTo(chart.start)
                end.linkTo(chart.end)
                top.linkTo(chart.top)
                bottom.linkTo(chart.bottom)
            },
            fontSize = 32.sp,
            color = AppTheme.colors.text,
            fontWeight = FontWeight.a(),
        )
    }
}
