package app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.DropdownMenu
import androidx.compose.material.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.TextUnit

// Held by no file; written from their callers (app/reading's panels, header and menu).

/** A one-string [AutoSizeText] placed in its box by [alignment]. */
@Composable
fun BasicText(
    text: String,
    modifier: Modifier = Modifier,
    fontSizes: List<TextUnit>,
    maxLines: Int = Int.MAX_VALUE,
    style: TextStyle = LocalTextStyle.current,
    alignment: Alignment = Alignment.TopStart,
) = Box(modifier, contentAlignment = alignment) {
    AutoSizeText(text, fontSizes = fontSizes, maxLines = maxLines, style = style)
}

/** The app's dropdown menu: Material's, at [offset] from its anchor. */
@Composable
fun AppDropdownMenu(
    expanded: Boolean,
    onDismissRequest: () -> Unit,
    modifier: Modifier = Modifier,
    offset: DpOffset = DpOffset.Zero,
    content: @Composable ColumnScope.() -> Unit,
) = DropdownMenu(expanded = expanded, onDismissRequest = onDismissRequest, modifier = modifier, offset = offset, content = content)

/** The shadow under a bar: a fade of [elevation]'s height. */
@Composable
fun BarShadow(elevation: Dp) {
    Spacer(Modifier.fillMaxWidth().height(elevation).background(Brush.verticalGradient(listOf(Color(0x22000000), Color.Transparent))))
}
