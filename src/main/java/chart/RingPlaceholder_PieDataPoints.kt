package chart

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.graphics.Color

// Ring placeholder (pmission builds these; the lead deletes this file at merge). Held by no file; written from their callers, the pie charts app/reading/PieChart.kt (drawPieChart)
// and app/ui/pageinfo/ToeicPredictionScoreChart.kt: a slice's value in degrees and its colour, and
// the arc drawn for it.

/** The memory level a slice stands for; the charts' slices stand for none. */
enum class MemoryLevel { NONE }

/** One slice of a pie: its share of the 360 degrees and its colour. */
data class PieDataPoints(
    val level: MemoryLevel,
    val value: Int,
    val color: Color,
)

/** One arc of a pie: where its slice ends (degrees), the sweep drawn (animated toward it), its level and colour. */
data class ArcData(
    val sweep: Float,
    val animation: Animatable<Float, AnimationVector1D>,
    val level: MemoryLevel,
    val color: Color,
)
