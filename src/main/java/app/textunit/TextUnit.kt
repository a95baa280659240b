package app.textunit

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

/** Written from the study data cells' calls: a size given in dp as text size, so it does not follow the font scale. */
@Composable
fun Dp.toTextUnit(): TextUnit = with(LocalDensity.current) { this@toTextUnit.toSp() }
