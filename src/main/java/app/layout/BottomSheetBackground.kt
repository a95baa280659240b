/*
 * Clips the given background colour to a shape with 16 dp rounding on the two top corners only.
 */
package app.layout

import androidx.compose.foundation.background
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

fun Modifier.bottomSheetBackground(color: Color): Modifier =
    background(color, RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp))
