/*
 * Draws a scrollable tab row bound to an accompanist PagerState, so the selected tab and its
 * indicator follow the pager's current page. Tapping a tab animates the pager to that page in a
 * coroutine, and the changed pager state then moves the selection on recomposition. The indicator
 * and the selected tab's text both use the colour at the current page index.
 */
package ui.ixsanex.r2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ScrollableTabRow
import androidx.compose.material.Tab
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.pagerTabIndicatorOffset
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.compose.theme.tabIndicatorColor
import link.prirovex.mikanandroid.compose.theme.tabUnselectedTextColor

@OptIn(ExperimentalPagerApi::class)
@Composable
internal fun R2HorizontalPagerTabs(
    pagerState: PagerState,
    pagerTitles: List<String>,
    tabColors: List<Color> = emptyList(),
) {
    // animateScrollToPage suspends and onClick cannot, so clicks launch it in this
    // composition-bound scope.
    val scope = rememberCoroutineScope()
    // With empty tabColors there is one theme colour per title, e.g. 3 titles give three copies of
    // tabIndicatorColor. A non-empty tabColors needs an entry for every page, or
    // colors[currentPage] goes out of range.
    val colors =
        if (tabColors.isEmpty()) {
            pagerTitles.map { tabIndicatorColor }
        } else {
            tabColors
        }
    // The indicator follows the pager offset between tab positions: 4dp tall, inset 20dp on each
    // side, with 50 percent rounded corners.
    ScrollableTabRow(
        selectedTabIndex = pagerState.currentPage,
        modifier = Modifier.wrapContentWidth(),
        backgroundColor = Color.White,
        edgePadding = 0.dp,
        indicator = { tabPositions ->
            Box(
                Modifier
                    .pagerTabIndicatorOffset(pagerState, tabPositions)
                    .height(4.dp)
                    .padding(start = 20.dp, end = 20.dp)
                    .background(colors[pagerState.currentPage], RoundedCornerShape(50)),
            )
        },
    ) {
        // Tab index is used as the page index, so titles must be in page order.
        pagerTitles.forEachIndexed { index, hintData ->
            val selected = pagerState.currentPage == index
            Tab(
                selected = selected,
                onClick = {
                    scope.launch {
                        pagerState.animateScrollToPage(index)
                    }
                },
                modifier = Modifier.wrapContentWidth(),
                text = {
                    Text(
                        text = hintData,
                        color = if (pagerState.currentPage == index) colors[pagerState.currentPage] else tabUnselectedTextColor,
                    )
                },
            )
        }
    }
}
