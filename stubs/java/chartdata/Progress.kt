// Stands for the data and config of the unidentified donut-chart library (see chartanimation.ChartAnimation).
package chartdata

import androidx.compose.ui.graphics.Color
import chartanimation.ChartAnimation

class ProgressItems(val items: List<Item>, val animation: ChartAnimation = ChartAnimation.Default) {
    class Item(val name: String, val value: Float, val color: Color)
}

class ProgressConfig(
    val startAngle: Float = 0f,
    val drawTrack: Boolean = false,
    val trackWidth: Float = 8f,
    val trackColor: Color = Color.LightGray,
)
