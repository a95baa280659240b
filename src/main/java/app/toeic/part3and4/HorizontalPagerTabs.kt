/*
 * Shows a tab row bound to a pager: the selected tab and its indicator follow
 * pagerState.currentPage, and tapping a tab animates the pager to that page. One color per page is
 * chosen up front, from tabColors or from the default tab color when tabColors is empty. The
 * indicator and the selected tab's text both use the current page's color, while every other tab
 * uses the unselected text color.
 */
package app.toeic.part3and4

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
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
import link.prirovex.mikanandroid.compose.theme.defaultTabColor
import link.prirovex.mikanandroid.compose.theme.unselectedTabTextColor

@OptIn(ExperimentalPagerApi::class)
@Composable
fun HorizontalPagerTabs(
    pagerState: PagerState,
    pagerTitles: List<String>,
    tabColors: List<Color> = emptyList(),
) {
    // Remembered scope so a tab click can run the suspending page animation, and it is tied to
    // this composable's lifetime.
    val scope = rememberCoroutineScope()
    // Without explicit colors every tab uses the default tab color
    val colors = if (tabColors.isEmpty()) pagerTitles.indices.map { defaultTabColor() } else tabColors
    // The indicator is a 4dp bar that pagerTabIndicatorOffset moves along with the pager, inset
    // 20dp on each side and rounded at 50 percent into a pill shape. Its color is looked up by the
    // current page, so colors needs an entry for every page.
    TabRow(
        selectedTabIndex = pagerState.currentPage,
        modifier = Modifier.wrapContentWidth(),
        backgroundColor = Color.Transparent,
        indicator = Box@{ tabPositions ->
            Box(
                Modifier
                    .pagerTabIndicatorOffset(pagerState, tabPositions)
                    .height(4.dp)
                    .padding(start = 20.dp, end = 20.dp)
                    .background(colors[pagerState.currentPage], RoundedCornerShape(50)),
            )
        },
        tabs = {
            pagerTitles.forEachIndexed { index, title ->
                val selected = pagerState.currentPage == index
                Tab(
                    selected = selected,
                    onClick = { scope.launch { pagerState.animateScrollToPage(index) } },
                    modifier = Modifier.wrapContentWidth(),
                    text = {
                        Text(
                            text = title,
                            color =
                                if (selected) {
                                    colors[pagerState.currentPage]
                                } else {
                                    unselectedTabTextColor()
                                },
                        )
                    },
                )
            }
        },
    )
}
