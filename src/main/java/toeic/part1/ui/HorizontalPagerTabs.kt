/*
 * Draws a row of tabs tied to an accompanist `PagerState`, with a rounded, colored indicator that
 * follows the pager and tab taps that animate the pager to that page. While `pagerTitles` is empty
 * it shows a centered progress spinner instead, so callers can pass an empty list while loading.
 * Tab and indicator colors are looked up by page index in `list`, or in a default list when it is
 * empty. A non-empty `list` therefore needs an entry for every title, and the pager's current page
 * must stay below the title count.
 */
package toeic.part1.ui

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
import link.prirovex.mikanandroid.compose.theme.ProgressIndicatorColor
import link.prirovex.mikanandroid.compose.theme.TabIndicatorColor
import link.prirovex.mikanandroid.compose.theme.UnselectedTabTextColor

@OptIn(ExperimentalPagerApi::class)
@Composable
fun HorizontalPagerTabs(
    pagerState: PagerState,
    pagerTitles: List<String>,
    list: List<Color> = emptyList(),
) {
    // The early return skips the tab row entirely, so no coroutine scope is created while loading.
    if (pagerTitles.isEmpty()) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator(modifier = Modifier.wrapContentSize(), color = ProgressIndicatorColor)
        }
        return
    }
    // The scope belongs to this composition, so a running page animation is cancelled if the tabs
    // leave the screen.
    val coroutineScope = rememberCoroutineScope()
    // Without given colors every tab uses the default indicator color
    val colorList = list.ifEmpty { pagerTitles.indices.map { TabIndicatorColor }.toList() }
    // A single tab spans the whole row, so 160 dp on each side shrinks its indicator to a short
    // bar; with several tabs, 20 dp per side keeps each bar narrower than its tab.
    val indicatorPadding = if (pagerTitles.size == 1) 160.dp else 20.dp
    TabRow(
        selectedTabIndex = pagerState.currentPage,
        modifier = Modifier.wrapContentWidth(),
        backgroundColor = Color.Transparent,
        indicator = {
            Box(
                Modifier.pagerTabIndicatorOffset(pagerState, it).height(4.dp).padding(
                    start = indicatorPadding,
                    end = indicatorPadding
                ).background(
                    colorList[pagerState.currentPage], shape = RoundedCornerShape(50)
                )
            )
        },
        tabs = {
            pagerTitles.forEachIndexed { index, title ->
                Tab(selected = pagerState.currentPage == index, onClick = {
                    coroutineScope.launch {
                        // `animateScrollToPage` suspends, hence the launch. As it runs,
                        // `currentPage` changes and recomposes the tab colors and indicator.
                        pagerState.animateScrollToPage(index)
                    }
                }, modifier = Modifier.wrapContentWidth(), text = {
                    Text(
                        text = title,
                        color = if (pagerState.currentPage == index) colorList[index] else UnselectedTabTextColor
                    )
                })
            }
        }
    )
}
