/*
 * Draws a thin progress bar whose filled part comes from progress. It then lays a 2dp vertical
 * marker over it at each threshold, where each threshold is a fraction of the bar's width.
 */
package app.quiz.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import link.prirovex.mikanandroid.compose.theme.AppFonts

// written from its caller, EvaluationResultHeaderDetailCard: the score bar, marked at each threshold.
@Composable
internal fun LinearProgressIndicator(progress: Float, thresholds: List<Float>) =
    BoxWithConstraints(Modifier.padding(horizontal = 16.dp).fillMaxWidth().height(8.dp)) {
        // Drawn first, so the threshold markers added later in the same box sit on top of it.
        androidx.compose.material.LinearProgressIndicator(progress, Modifier.fillMaxSize(), color = AppFonts.theme.primary)
        // maxWidth is the width left after the 16dp side padding, so on a 300dp bar a threshold of
        // 0.6 puts the marker's left edge 180dp from the bar's start.
        thresholds.forEach { Box(Modifier.offset(x = maxWidth * it).width(2.dp).fillMaxHeight().background(AppFonts.theme.textPrimary)) }
    }
