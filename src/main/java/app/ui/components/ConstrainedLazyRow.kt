/*
 * Sizes the items of a horizontally snapping lazy row so that a chosen number of them, which may
 * be fractional, fills the available width. It then passes that width and the row's list state to
 * the caller's item builder.
 */
package app.ui.components

import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.abs

@Composable
fun ConstrainedLazyRow(
    itemCount: Float,
    startOffset: Dp = 0.dp,
    spacing: Dp = 0.dp,
    startPadding: Dp = 0.dp,
    endPadding: Dp = 0.dp,
    topPadding: Dp = 0.dp,
    bottomPadding: Dp = 0.dp,
    modifier: Modifier = Modifier,
    content: (LazyListScope).(eachItemWidth: Dp, listState: LazyListState) -> Unit
) {
    BoxWithConstraints(modifier) {
        // For example, maxWidth 360dp, startPadding 16dp, spacing 8dp and itemCount 2.5 give (360
        // - 16 - 20) / 2.5 = 129.6dp. A fractional count leaves part of the next item peeking in.
        val eachItemWidth = (maxWidth
                - startOffset
                - startPadding
                - (spacing * abs(itemCount))) / itemCount
        val listState = rememberLazyListState()
        // Bound to the same listState as the row, so flings settle on item boundaries.
        val snapFlingBehavior = rememberSnapFlingBehavior(listState)

        LazyRow(
            state = listState,
            contentPadding = PaddingValues(
                start = startPadding,
                top = topPadding,
                end = endPadding,
                bottom = bottomPadding,
            ),
            reverseLayout = false,
            horizontalArrangement = Arrangement.spacedBy(spacing),
            flingBehavior = snapFlingBehavior,
        ) {
            // listState is handed to the content as well, so item code can read or drive the
            // scroll of the row it belongs to.
            content(eachItemWidth, listState)
        }
    }
}
