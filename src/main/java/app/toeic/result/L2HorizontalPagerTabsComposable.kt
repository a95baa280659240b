/*
 * Draws a tab row that both mirrors and drives a horizontal pager. The pager's current page picks
 * the selected tab, the indicator position and the highlight color, while tapping a tab scrolls
 * the pager to that page. An empty title list shows a centered loading spinner instead of tabs.
 */
package app.toeic.result

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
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
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.pagerTabIndicatorOffset
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.compose.theme.defaultTabColor
import link.prirovex.mikanandroid.compose.theme.loadingIndicatorColor
import link.prirovex.mikanandroid.compose.theme.unselectedTabTextColor

@OptIn(ExperimentalPagerApi::class)
@Composable
fun L2HorizontalPagerTabs(
    pagerState: PagerState,
    pagerTitles: List<String>,
    tabColors: List<Color> = emptyList()
) {
    // With no titles, a centered spinner fills the available space and no tab row is composed.
    if (pagerTitles.isEmpty()) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator(modifier = Modifier.wrapContentSize(), color = loadingIndicatorColor())
        }
        return
    }
    // The scope is bound to this composable, so a scroll started by a tap is cancelled if the tabs
    // leave the composition.
    val coroutineScope = rememberCoroutineScope()
    // Without explicit colors, every tab gets the default color. A supplied list is read at the
    // current page index, so it needs one entry per title.
    val tabColorList = tabColors.ifEmpty { pagerTitles.map { defaultTabColor() } }
    // A single tab spans the whole row, so its indicator is inset 160dp on each side to stay
    // short; with two or more tabs the inset is 20dp.
    val indicatorPadding = if (pagerTitles.size == 1) 160.dp else 20.dp
    TabRow(
        // Our selected tab is our current page
        selectedTabIndex = pagerState.currentPage,
        modifier = Modifier.wrapContentWidth(),
        backgroundColor = Color.Transparent,
        // Override the indicator, using the provided pagerTabIndicatorOffset modifier
        indicator = { tabPositions: List<TabPosition> ->
            val color = tabColorList[pagerState.currentPage]
            Box(
                Modifier
                    .pagerTabIndicatorOffset(pagerState, tabPositions)
                    .height(4.dp)
                    .padding(start = indicatorPadding, end = indicatorPadding)
                    .background(color, RoundedCornerShape(50))
            )
        },
        tabs = {
            // Add tabs for all of our pages
            pagerTitles.forEachIndexed { index, title ->
                val isSelected = pagerState.currentPage == index
                // The selected tab's title takes the current page's color, the same color the
                // indicator uses, and every other title uses the unselected text color.
                Tab(
                    selected = isSelected,
                    onClick = {
                        coroutineScope.launch {
                            // animateScrollToPage suspends, hence the launch; the resulting change
                            // of currentPage recomposes the selection, the indicator and the title
                            // colors.
                            pagerState.animateScrollToPage(index)
                        }
                    },
                    modifier = Modifier.wrapContentWidth(),
                    text = {
                        Text(
                            title,
                            color = if (pagerState.currentPage == index) tabColorList[pagerState.currentPage] else unselectedTabTextColor()
                        )
                    }
                )
            }
        }
    )
}
