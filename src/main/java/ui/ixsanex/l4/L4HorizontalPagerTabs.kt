/*
 * Draws a tab row bound to a pager state: each title becomes a tab whose tap scrolls the pager to
 * that page, and a rounded bar under the tabs follows the pager's offset. With no titles, a
 * centered loading spinner is drawn instead. The current page's color tints both the bar and the
 * selected title, while other titles use the unselected color.
 */
package ui.ixsanex.l4

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Tab
import androidx.compose.material.TabPosition
import androidx.compose.material.TabRow
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.pagerTabIndicatorOffset
import link.prirovex.mikanandroid.compose.theme.DefaultTabColor
import link.prirovex.mikanandroid.compose.theme.LoadingIndicatorColor
import link.prirovex.mikanandroid.compose.theme.UnselectedTabTextColor

@OptIn(ExperimentalPagerApi::class)
@Composable
fun L4HorizontalPagerTabs(
    pagerState: PagerState,
    pagerTitles: List<String>,
    colors: List<Color> = emptyList(),
) {
    // An empty title list is treated as still loading, and the early return skips the tab row
    // entirely.
    if (pagerTitles.isEmpty()) {
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center,
        ) {
            CircularProgressIndicator(
                color = LoadingIndicatorColor,
                modifier = Modifier.wrapContentSize(),
            )
        }
        return
    }

    val coroutineScope = rememberCoroutineScope()

    // Without given colors every tab uses the default color.
    val tabColors = colors.ifEmpty { pagerTitles.map { DefaultTabColor } }
    // This inset is applied to both sides of the indicator bar. For a single tab spanning 400.dp,
    // the bar shrinks to 400 - 2×160 = 80.dp; with several tabs, only 20.dp is cut from each side.
    val tabTextWidth = if (pagerTitles.size == 1) 160.dp else 20.dp
    // The bar and the selected title read tabColors at pagerState.currentPage. A non-empty colors
    // list therefore needs at least one entry per page, or this index goes out of range.
    val indicator = @Composable { tabPositions: List<TabPosition> ->
        Box(
            modifier = Modifier
                .pagerTabIndicatorOffset(pagerState, tabPositions)
                .height(4.dp)
                .padding(start = tabTextWidth, end = tabTextWidth)
                .background(tabColors[pagerState.currentPage], RoundedCornerShape(50))
        )
    }
    TabRow(
        selectedTabIndex = pagerState.currentPage,
        modifier = Modifier.wrapContentWidth(),
        backgroundColor = Color.Unspecified,
        indicator = indicator,
    ) {
        pagerTitles.forEachIndexed { index, title ->

            val isSelected = pagerState.currentPage == index
            // scrollToPage is a suspend call, so it runs in the remembered scope, and it jumps
            // straight to the page without animating.
            Tab(selected = isSelected, onClick = {
                coroutineScope.launch {
                    pagerState.scrollToPage(index)
                }
            }, text = {
                Text(
                    text = title, color = if (pagerState.currentPage == index)
                        tabColors[pagerState.currentPage]
                    else UnselectedTabTextColor
                )
            }, modifier = Modifier.wrapContentWidth())

        }
    }
}
