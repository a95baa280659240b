/*
 * Builds a tab indicator modifier that animates both its width and its horizontal offset over 250
 * ms, so the indicator slides and resizes when the selected tab changes. It is laid out from the
 * bottom-start of the full row width.
 */
package app.ui.util

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.TabPosition
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.platform.debugInspectorInfo
import androidx.compose.ui.unit.Dp

fun Modifier.customTabIndicatorOffset(
    currentTabPosition: TabPosition,
    tabWidth: Dp
): Modifier = composed(
    inspectorInfo = debugInspectorInfo {
        name = "customTabIndicatorOffset"
        value = currentTabPosition
    }
) {
    val currentTabWidth by androidx.compose.animation.core.animateDpAsState(
        targetValue = tabWidth,
        animationSpec = androidx.compose.animation.core.tween(
            durationMillis = 250,
            easing = androidx.compose.animation.core.FastOutSlowInEasing
        ), label = ""
    )
    // インジケーターをタブの中央に配置する
    val indicatorOffset by animateDpAsState(
        targetValue = (currentTabPosition.left + currentTabPosition.right - tabWidth) / 2,
        animationSpec = androidx.compose.animation.core.tween(
            durationMillis = 250,
            easing = androidx.compose.animation.core.FastOutSlowInEasing
        ), label = ""
    )
    // The offset is applied before the width, so the indicator starts at the animated x and then
    // takes the animated width; for example, a tab from 100 to 200 dp with a 40 dp indicator gives
    // x = (100 + 200 - 40) / 2 = 130 dp.
    fillMaxWidth()
        .wrapContentSize(Alignment.BottomStart)
        .offset(x = indicatorOffset)
        .width(currentTabWidth)
}
