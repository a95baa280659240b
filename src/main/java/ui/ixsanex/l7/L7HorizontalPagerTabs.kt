/*
 * Draws a scrollable row of tab titles tied to a pager's state, with a colored rounded indicator
 * under the selected tab and a faint divider below the row. The selected index, indicator color
 * and title colors all come from pagerState.currentPage, so swiping the pager and tapping a tab
 * keep them in step. A tap launches an animated scroll whose progress then updates currentPage.
 */
package ui.ixsanex.l7

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.LocalContentColor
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
import link.prirovex.mikanandroid.compose.theme.DefaultTabColor
import link.prirovex.mikanandroid.compose.theme.InactiveTabTextColor

/**
 * A non-empty tabColors list is indexed by the current page, so it needs an entry for each page
 * index the pager can reach.
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
fun L7HorizontalPagerTabs(
    pagerState: PagerState,
    pagerTitles: List<String>,
    tabColors: List<Color> = emptyList()
) {
    // animateScrollToPage suspends, so click handlers launch it in this composition-bound scope.
    val scope = rememberCoroutineScope()

    // Without explicit colors every page uses the default tab color.
    val tabColorList = if (tabColors.isEmpty()) {
        // One entry per title, so page indexes line up with titles.
        pagerTitles.map { DefaultTabColor }
    } else {
        tabColors
    }

    Column {
        // The indicator is a 4dp bar inset 20dp on each side, drawn inside that padding because
        // background comes after it.
        ScrollableTabRow(
            selectedTabIndex = pagerState.currentPage,
            modifier = Modifier.wrapContentWidth(),
            backgroundColor = Color.Transparent,
            edgePadding = 0.dp,
            indicator = { tabPositions ->
                Box(
                    modifier = Modifier
                        .pagerTabIndicatorOffset(pagerState, tabPositions)
                        .height(4.dp)
                        .padding(start = 20.dp, end = 20.dp)
                        .background(
                            color = tabColorList[pagerState.currentPage],
                            shape = RoundedCornerShape(50)
                        )
                )
            },
            divider = {},
        ) {
            pagerTitles.forEachIndexed { pageIndex, pageTitle ->
                Tab(
                    selected = pagerState.currentPage == pageIndex,
                    onClick = { scope.launch { pagerState.animateScrollToPage(pageIndex) } },
                    modifier = Modifier.wrapContentWidth(),
                    text = {
                        Text(
                            text = pageTitle,
                            color = if (pagerState.currentPage == pageIndex) {
                                // The selected title uses its page's color, matching the
                                // indicator; with colors [red, blue] on page 1 both are blue.
                                tabColorList[pagerState.currentPage]
                            } else {
                                InactiveTabTextColor
                            }
                        )
                    },
                )
            }
        }
        // With the row's built-in divider suppressed, this full-width line at 12% of the content
        // color separates tabs from the content below.
        Divider(
            modifier = Modifier.fillMaxWidth(),
            color = LocalContentColor.current.copy(alpha = 0.12f),
        )
    }
}
