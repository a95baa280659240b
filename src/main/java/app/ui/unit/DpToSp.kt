package app.ui.unit

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

/** A size given in dp as text size, so it does not grow with the user's font scale. */
@Composable
@ReadOnlyComposable
fun dpToSp(dp: Dp): TextUnit = with(LocalDensity.current) { dp.toSp() }
