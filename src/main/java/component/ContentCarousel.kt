package component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.flow.first

/**
 * Written from its one caller (app/ui/content/HomeFavoriteComposables' contentCarousel): a horizontal list showing
 * [visibleItems] items a screen, [itemSpacing] apart, with the given padding; [content] gets the item width and the
 * row's state.
 */
@Composable
fun ContentCarousel(
    visibleItems: Float, itemSpacing: Dp, top: Dp, start: Dp, end: Dp, bottom: Dp, peek: Dp,
    content: LazyListScope.(Dp, LazyListState) -> Unit,
) {
    val state = rememberLazyListState()
    val itemWidth = (LocalConfiguration.current.screenWidthDp.dp - start - peek) / visibleItems
    LazyRow(
        state = state,
        contentPadding = PaddingValues(start, top, end, bottom),
        horizontalArrangement = Arrangement.spacedBy(itemSpacing),
    ) { content(itemWidth, state) }
}

/** Calls [onVisible] once the item keyed [key] first shows in [lazyListState]. */
@Composable
fun ItemVisibleEffect(key: Any, lazyListState: LazyListState, onVisible: () -> Unit) {
    LaunchedEffect(key) {
        snapshotFlow { lazyListState.layoutInfo.visibleItemsInfo.any { it.key == key } }.first { it }
        onVisible()
    }
}
