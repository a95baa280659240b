/*
 * Draws a tab row bound to an accompanist PagerState, or a centered progress spinner while there
 * are no titles. The pager state drives everything: currentPage selects the tab, sets the
 * indicator's color and the selected title's color, and the indicator's offset follows the pager.
 * A tab click animates the pager to that page in a composition-scoped coroutine, which changes
 * currentPage and recomposes the row. Titles and colors are matched by index, and every title gets
 * a default color when no colors are passed.
 */
package ui.ixsanex.l3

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
import link.prirovex.mikanandroid.compose.theme.progressIndicatorColor
import link.prirovex.mikanandroid.compose.theme.unselectedTabTextColor

@OptIn(ExperimentalPagerApi::class)
@Composable
fun L3HorizontalPagerTabs(
    pagerState: PagerState,
    pagerTitles: List<String>,
    tabColors: List<Color> = listOf(),
) {
    // An empty title list counts as still loading, so only the spinner is drawn and the function
    // returns before any coroutine scope or tab row is set up.
    if (pagerTitles.isEmpty()) {
        Box(
            Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center,
        ) {
            CircularProgressIndicator(
                modifier = Modifier.wrapContentSize(),
                color = progressIndicatorColor(),
            )
        }
        return
    }

    val scope = rememberCoroutineScope()
    // Colors are read by page index, so with titles [A, B] and no colors passed this yields two
    // entries of the default tab color.
    val _tabColors = tabColors.ifEmpty {
        pagerTitles.map { defaultTabColor() }
    }
    // A single tab spans the whole row, so its indicator is inset further
    val indicatorPadding = if (pagerTitles.size == 1) 160.dp else 20.dp

    // The indicator slides with the pager's scroll offset instead of jumping between tabs, and it
    // is filled with the selected page's color.
    TabRow(
        selectedTabIndex = pagerState.currentPage,
        modifier = Modifier.wrapContentWidth(),
        backgroundColor = Color.Transparent,
        indicator = { tabPositions ->
            Box(
                Modifier
                    .pagerTabIndicatorOffset(pagerState, tabPositions)
                    .height(4.dp)
                    .padding(start = indicatorPadding, end = indicatorPadding)
                    .background(_tabColors[pagerState.currentPage], RoundedCornerShape(50)),
            )
        },
    ) {
        pagerTitles.forEachIndexed { index, text ->
            Tab(
                selected = pagerState.currentPage == index,
                onClick = {
                    scope.launch {
                        // Only the pager is moved here; the selected tab and its text color update
                        // on recomposition once currentPage changes.
                        pagerState.animateScrollToPage(index)
                    }
                },
                modifier = Modifier.wrapContentWidth(),
                text = {
                    Text(
                        text = text,
                        color = if (pagerState.currentPage == index) {
                            _tabColors[pagerState.currentPage]
                        } else {
                            unselectedTabTextColor()
                        },
                    )
                },
            )
        }
    }
}
