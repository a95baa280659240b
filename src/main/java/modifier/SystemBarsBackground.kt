package modifier

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/** Paints the area behind the system bars with color and keeps the content inside them (edge-to-edge screens). */
fun Modifier.systemBarsBackground(color: Color): Modifier = background(color).systemBarsPadding()
