package extensions

import androidx.compose.foundation.background
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

// Written from its callers (the book index sheet): a plain background of one colour.
fun Modifier.backgroundColor(color: Color): Modifier = background(color)
