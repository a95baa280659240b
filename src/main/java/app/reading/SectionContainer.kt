/*
 * Wraps any content in a Box painted with a rounded-corner background and centres the content
 * inside it. By default it uses the theme's surface colour and a 30dp corner radius.
 */
package app.reading

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import link.prirovex.mikanandroid.compose.theme.AppTheme

@Composable
/**
 * 带圆角背景并居中内容的容器。
 */
fun SectionContainer(
    modifier: Modifier = Modifier,
    color: Color = AppTheme.colors.surface,
    cornerRadius: Dp = 30.dp,
    content: @Composable () -> Unit = {},
) {
    // The background is applied before the padding, so the colour also covers the 8dp horizontal
    // and 4dp vertical padding. This keeps the content inset from the rounded edges.
    Box(
        modifier = modifier
            .background(
                color = color,
                shape = RoundedCornerShape(cornerRadius)
            )
            .padding(
                horizontal = 8.dp,
                vertical = 4.dp
            ),
        contentAlignment = Alignment.Center
    ) {
        content()
    }
}
