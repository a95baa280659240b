/*
 * Draws a tab row that stays in sync with an Accompanist pager. Each title becomes a tab, and
 * clicking a tab animates the pager to that page. The rounded indicator follows the pager's scroll
 * offset. While the title list is empty, only a centered progress spinner is shown. The indicator
 * and the selected tab's text both take the color at the current page index, which comes from
 * units or, when units is empty, from the surface color repeated for every title.
 */
package ui.ixsanex.r6

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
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
import link.prirovex.mikanandroid.compose.theme.primaryColor
import link.prirovex.mikanandroid.compose.theme.surfaceColor
import link.prirovex.mikanandroid.compose.theme.unselectedColor

@OptIn(ExperimentalPagerApi::class)
@Composable
fun R6HorizontalPagerTabs(
    pagerState: PagerState,
    pagerTitles: List<String>,
    units: List<Color> = emptyList(),
) {
    // Returns right after drawing the spinner, so no tab row is built and no scope is created.
    if (pagerTitles.isEmpty()) {
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator(modifier = Modifier.wrapContentSize(), color = primaryColor())
        }
        return
    }

    // The scope is bound to this composition, so a pending scroll animation is cancelled if the
    // tabs leave the screen.
    val scope = rememberCoroutineScope()

    // One color per tab; falls back to the surface color when none are given
    val mergedUnits = if (units.isNotEmpty()) units else pagerTitles.indices.map { surfaceColor() }.toList()

    // A lone tab fills the whole row, so the wide 160.dp inset on each side shrinks its indicator
    // to a short pill; with two or more tabs, 20.dp per side is used.
    val indicatorPadding = if (pagerTitles.size == 1) 160.dp else 20.dp

    // A non-empty units list is indexed by the current page, so it needs at least one entry per
    // page; a shorter list throws on the pages it does not cover.
    TabRow(
        selectedTabIndex = pagerState.currentPage,
        modifier = Modifier.wrapContentHeight(),
        backgroundColor = Color.Transparent,
        indicator = { tabPositions ->
            Box(
                Modifier
                    .pagerTabIndicatorOffset(pagerState, tabPositions)
                    .height(4.dp)
                    .padding(start = indicatorPadding, end = indicatorPadding)
                    .background(
                        mergedUnits[pagerState.currentPage],
                        RoundedCornerShape(50),
                    ),
            )
        },
        tabs = {
            pagerTitles.forEachIndexed { index, title ->
                Tab(
                    selected = pagerState.currentPage == index,
                    onClick = {
                        scope.launch {
                            // animateScrollToPage suspends until the animation ends, which is why
                            // it runs inside a launched coroutine rather than directly in onClick.
                            pagerState.animateScrollToPage(index)
                        }
                    },
                    modifier = Modifier.wrapContentHeight(),
                    text = {
                        Text(
                            text = title,
                            color = if (pagerState.currentPage == index) {
                                mergedUnits[pagerState.currentPage]
                            } else {
                                // Every tab that is not on the current page gets the same
                                // unselected color, whatever its own entry in mergedUnits.
                                unselectedColor()
                            },
                        )
                    },
                )
            }
        },
    )
}
