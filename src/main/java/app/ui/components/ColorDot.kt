package app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** A filled circle of [color], the marker drawn before a level or stat label. */
@Composable
fun ColorDot(color: Color, size: Dp = 8.dp) {
    Box(Modifier.size(size).background(color, CircleShape))
}

/** The marker before a stat line. */
@Composable
fun recommendedWordIcon(color: Color) = ColorDot(color, 12.dp)

/** The marker before a mode selector's label. */
@Composable
fun RecommendedWordAdapter(circleColor: Color) = ColorDot(circleColor, 12.dp)
