package ui

import androidx.compose.foundation.background
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/** Fills a whole screen's area with [color] (written from ReviewScreen, its only caller). */
fun Modifier.screenBackground(color: Color): Modifier = background(color)
