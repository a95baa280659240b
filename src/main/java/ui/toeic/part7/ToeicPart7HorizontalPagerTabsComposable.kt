/*
 * Draws a scrollable tab row tied to an accompanist pager. The selected tab and a rounded 4dp
 * indicator follow the pager's current page, and tapping a tab animates the pager to that page.
 * Colors come from the colors list, indexed by the current page. If that list is empty, every tab
 * uses the default tab color.
 */
package ui.toeic.part7

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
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
import link.prirovex.mikanandroid.compose.theme.TabDefaultColor
import link.prirovex.mikanandroid.compose.theme.TabUnselectedTextColor

@OptIn(ExperimentalPagerApi::class)
@Composable
fun ToeicPart7HorizontalPagerTabs(
    pagerState: PagerState,
    pagerTitles: List<String>,
    colors: List<Color> = listOf(),
) {
    // This scope belongs to the composition, so a tab-click scroll animation is cancelled when the
    // tabs leave composition.
    val scope = rememberCoroutineScope()

    // Without explicit colors every tab uses the default tab color
    val tabColors = colors.ifEmpty {
        // Makes one default color per title, so indexing by the current page stays in range when
        // there are as many pages as titles.
        pagerTitles.indices.map {
            TabDefaultColor
        }.toList()
    }

    ScrollableTabRow(
        // Our selected tab is our current page
        selectedTabIndex = pagerState.currentPage,
        modifier = Modifier.wrapContentHeight(),
        backgroundColor = Color.White,
        edgePadding = 0.dp,
        // Override the indicator, using the provided pagerTabIndicatorOffset modifier
        indicator = { tabPositions ->
            Box(
                Modifier
                    .pagerTabIndicatorOffset(pagerState, tabPositions)
                    .height(4.dp)
                    .padding(start = 20.dp, end = 20.dp)
                    .background(
                        shape = RoundedCornerShape(50),
                        color = tabColors[pagerState.currentPage],
                    )
            )
        },
        // Add tabs for all of our pages
        tabs = {
            pagerTitles.forEachIndexed { index, title ->
                Tab(
                    selected = pagerState.currentPage == index,
                    onClick = {
                        scope.launch {
                            // The scroll is a suspending call, so it must run in the coroutine
                            // scope. The tab becomes selected only once the pager's current page
                            // updates.
                            pagerState.animateScrollToPage(index)
                        }
                    },
                    text = {
                        Text(
                            text = title,
                            color = if (pagerState.currentPage == index) {
                                // The selected title takes the indicator's color; for example, on
                                // page 2 both use tabColors[2].
                                tabColors[pagerState.currentPage]
                            } else {
                                TabUnselectedTextColor
                            },
                        )
                    },
                    modifier = Modifier.wrapContentHeight(),
                )
            }
        },
    )
}
