package components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

/**
 * An icon of [size] in [color] (held by no file; written from its caller, the skill report's score card): the
 * content's icons take the colour.
 */
@Composable
fun IconBadge(color: Color, size: Dp, content: @Composable () -> Unit) {
    CompositionLocalProvider(LocalContentColor provides color) {
        Box(Modifier.size(size), contentAlignment = Alignment.Center) { content() }
    }
}
