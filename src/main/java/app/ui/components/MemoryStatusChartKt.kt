/*
 * Draws a donut chart of four memorisation counts, with a question-mark icon placed over it. The
 * counts become Float slice values in a ChartData, each tied to a theme colour. A ChartStyle fixes
 * the donut look, and both objects go to PieChart. A ConstraintLayout centres the 128 dp chart in
 * its parent and pins the icon to the chart's edges.
 */
package app.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import chartlabel.LabelFormatter
import chartmodel.ChartData
import chartmodel.ChartData.ChartSegment
import chartmodel.ChartStyle
import chartview.PieChart
import link.prirovex.mikanandroid.compose.theme.AppTheme
import resources.IconResources

@Composable
fun MemoryStatusChart(
    modifier: Modifier = Modifier,
    remembered: Int = 0,
    almostRemembered: Int = 0,
    halfRemembered: Int = 0,
    notRemembered: Int = 0,
) {
    // Colours are read once so the slices, the chart background and the style background all use
    // the same theme palette.
    val c = AppTheme.colors
    // Slices keep a fixed order and the counts are passed raw, so 3 remembered and 1 not
    // remembered become 3f and 1f, and PercentFormatter produces the percentages.
    val data = ChartData(
        slices = listOf(
            ChartSegment("remember", remembered.toFloat(), c.accent),
            ChartSegment("almostRemember", almostRemembered.toFloat(), c.secondary),
            ChartSegment("halfRemember", halfRemembered.toFloat(), c.tertiary),
            ChartSegment("notRemember", notRemembered.toFloat(), c.error),
        ),
        percentFormatter = LabelFormatter.PercentFormatter
    )
    val style = ChartStyle(
        startAngle = 270f,
        isDonut = true,
        strokeWidth = 48f,
        backgroundColor = c.surface,
        labelTextSize = 20,
        showLabels = true,
    )

    ConstraintLayout(modifier = modifier.padding(4.dp)) {
        val (chart, button) = createRefs()

        PieChart(
            modifier = Modifier
                .size(128.dp)
                .background(c.surface)
                .constrainAs(chart) {
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                },
            data = data,
            style = style
        )

        // Centred over the chart
        Image(
            painter = painterResource(IconResources.questionMark),
            contentDescription = null,
            modifier = Modifier.constrainAs(button) {
                // The icon is linked to the chart's edges, not the parent's, so it stays tied to
                // the chart if the chart moves. It is declared after PieChart, so it draws on top.
                start.linkTo(chart.start)
                end.linkTo(chart.end)
                top.linkTo(chart.top)
                bottom.linkTo(chart.bottom)
            }
        )
    }
}
