/*
 * Draws a scrollable tab row tied to an accompanist PagerState: the selected tab follows the
 * pager's current page, and tapping a tab animates the pager to that page inside a coroutine. The
 * indicator bar and the selected tab's text both take their color from the color list at the
 * current page index, while unselected tabs use one fixed text color. Because colors are looked up
 * by page index, a supplied color list needs at least as many entries as the pager has pages.
 */
package app.ixsanex.quiz

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ScrollableTabRow
import androidx.compose.material.Tab
import androidx.compose.material.TabPosition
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
import link.prirovex.mikanandroid.compose.theme.DefaultTabIndicatorColor
import link.prirovex.mikanandroid.compose.theme.UnselectedTabTextColor

@Composable
@ExperimentalPagerApi
fun R3HorizontalPagerTabs(
    pagerState: PagerState,
    pagerTitles: List<String>,
    list: List<Color> = emptyList()
) {
    // Scope bound to this composition, needed because click handlers are not suspend contexts but
    // page scrolling is.
    val scope = rememberCoroutineScope()

    // Without given colors every tab uses the default color
    val colors = list.ifEmpty {
        // Builds one entry per title, so three titles give three default colors and indexing by
        // current page stays in range while pages do not outnumber titles.
        pagerTitles.indices.map { DefaultTabIndicatorColor }.toMutableList()
    }
    // The indicator lambda gets every tab's position, and pagerTabIndicatorOffset combines them
    // with the pager's scroll to place a 4dp bar, inset 20dp on each side.
    ScrollableTabRow(
        selectedTabIndex = pagerState.currentPage,
        modifier = Modifier.wrapContentSize(),
        backgroundColor = Color.White,
        edgePadding = 0.dp,
        indicator = { tabPositions: List<TabPosition> ->
            Box(
                Modifier
                    .pagerTabIndicatorOffset(pagerState, tabPositions)
                    .height(4.dp)
                    .padding(start = 20.dp, end = 20.dp)
                    .background(
                        colors[pagerState.currentPage],
                        RoundedCornerShape(50)
                    )
            )
        }
    ) {
        pagerTitles.forEachIndexed { index, title ->
            val selected = pagerState.currentPage == index
            Tab(
                selected = selected,
                onClick = {
                    scope.launch {
                        // Suspends until the scroll ends; the new currentPage then recomposes both
                        // the selection and the colors.
                        pagerState.animateScrollToPage(index)
                    }
                },
                modifier = Modifier.wrapContentSize(),
                text = {
                    Text(
                        text = title,
                        color = if (pagerState.currentPage == index) {
                            colors[pagerState.currentPage]
                        } else {
                            // Unselected tabs ignore the color list.
                            UnselectedTabTextColor
                        }
                    )
                },
            )
        }
    }
}
