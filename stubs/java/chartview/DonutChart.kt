// Stands for the donut view of the unidentified donut-chart library (see chartanimation.ChartAnimation):
// an optional full-circle track, then each item as an arc of value/total of the ring from startAngle.
package chartview

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.Stroke
import chartdata.ProgressConfig
import chartdata.ProgressItems

@Composable
fun DonutChart(modifier: Modifier = Modifier, data: ProgressItems, config: ProgressConfig = ProgressConfig()) {
    Canvas(modifier) {
        val w = config.trackWidth.dp.toPx()
        val topLeft = Offset(w / 2, w / 2)
        val ring = Size(size.width - w, size.height - w)
        if (config.drawTrack) {
            drawArc(config.trackColor, 0f, 360f, false, topLeft, ring, style = Stroke(w))
        }
        val total = data.items.sumOf { it.value.toDouble() }.toFloat()
        var start = config.startAngle
        for (item in data.items) {
            val sweep = if (total > 0f) item.value / total * 360f else 0f
            drawArc(item.color, start, sweep, false, topLeft, ring, style = Stroke(w))
            start += sweep
        }
    }
}

private val Float.dp get() = androidx.compose.ui.unit.Dp(this)
