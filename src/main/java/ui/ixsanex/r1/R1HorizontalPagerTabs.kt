/*
 * Draws a row of tabs tied to an accompanist PagerState. Tapping a tab animates the pager to that
 * page, and a 4dp rounded bar follows the pager's scroll under the current tab. Colors come from
 * the list, one per page, or the default tab color for every page when the list is empty. Both the
 * bar and the selected tab's text use the color at the current page. While there are no titles, a
 * centered spinner is shown instead of the row.
 */
package ui.ixsanex.r1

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
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.pagerTabIndicatorOffset
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.compose.theme.DefaultTabColor
import link.prirovex.mikanandroid.compose.theme.ProgressIndicatorColor
import link.prirovex.mikanandroid.compose.theme.UnselectedTabTextColor

@OptIn(ExperimentalPagerApi::class)
@Composable
fun R1HorizontalPagerTabs(
    pagerState: PagerState,
    pagerTitles: List<String>,
    list: List<Color> = listOf(),
) {
    // An empty title list is shown as loading, and the function returns before any scope or tab
    // row is set up.
    if (pagerTitles.isEmpty()) {
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator(modifier = Modifier.wrapContentSize(), color = ProgressIndicatorColor)
        }
        return
    }
    val coroutineScope = rememberCoroutineScope()
    // tabRow color
    val tabList = when (list.isEmpty()) {
        // This makes one default color per title. A non-empty list is used as given, so it needs
        // an entry for every page that currentPage can reach, or the lookups below go out of
        // range.
        true -> pagerTitles.map { DefaultTabColor }
        false -> list
    }

    // A lone tab spans the whole row, so 160dp is cut from each side of its bar; with several tabs
    // only 20dp per side is trimmed.
    val indicaterPadding = if (pagerTitles.size == 1) 160.dp else 20.dp

    TabRow(
        // Our selected tab is our current page
        selectedTabIndex = pagerState.currentPage,
        modifier = Modifier.wrapContentWidth(),
        backgroundColor = Color.Transparent,
        // Override the indicator, using the provided pagerTabIndicatorOffset modifier
        indicator = @Composable { tabPositions: List<TabPosition> ->
            val modifier = Modifier.pagerTabIndicatorOffset(pagerState, tabPositions)
                .height(4.dp)
            // The padding comes after the offset and height, so it narrows the bar inside the
            // tab's slot rather than moving it.
            Box(
                modifier = modifier
                    .padding(start = indicaterPadding, end = indicaterPadding)
                    .background(
                        tabList[pagerState.currentPage],
                        RoundedCornerShape(50)
                    )
            )
        },
    ) {
        // Add tabs for all of our pages
        pagerTitles.forEachIndexed { index, title ->
            val selected = pagerState.currentPage == index
            Tab(
                selected = selected,
                onClick = {
                    // We animate to the corresponding page when clicked
                    coroutineScope.launch {
                        // animateScrollToPage suspends, so it runs in the remembered scope, which
                        // is cancelled when this composable leaves composition.
                        pagerState.animateScrollToPage(index)
                    }
                },
                modifier = Modifier.wrapContentWidth(),
                text = {
                    Text(
                        text = title,
                        color = when (pagerState.currentPage == index) {
                            // The text color matches the bar's color for the same page.
                            true -> tabList[pagerState.currentPage]
                            false -> UnselectedTabTextColor
                        }
                    )
                },
            )
        }
    }
}
