/*
 * Draws a horizontally scrollable tab row bound to an Accompanist PagerState, with a thin
 * full-width divider underneath. The selected tab is always read from pagerState.currentPage, and
 * tapping a tab animates the pager to that page, so the pager alone holds the selection. The
 * sliding indicator and the selected title share one color, picked by the current page from the
 * given list.
 */
package ui.ixsanex.l5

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
import link.prirovex.mikanandroid.compose.theme.DefaultIndicatorColor
import link.prirovex.mikanandroid.compose.theme.UnselectedTabTextColor

/**
 * A non-empty list is indexed by the current page, so it needs one color per page; with three
 * titles, page 2 reads the third color.
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
fun L5HorizontalPagerTabs(
    pagerState: PagerState,
    pagerTitles: List<String>,
    list: List<Color> = emptyList()
) {
    // animateScrollToPage suspends while onClick does not, so taps launch the scroll in this
    // composition-bound scope, which is cancelled when the tabs leave composition.
    val scope = rememberCoroutineScope()
    // Without given colors every tab uses the default indicator color
    val tabColors = list.ifEmpty {
        // Mapping over the title indices makes the fallback exactly as long as the titles.
        pagerTitles.indices.map { DefaultIndicatorColor }
    }

    Column {
        // The built-in divider is turned off (divider = {}), and the Divider below replaces it.
        // edgePadding 0 puts the first tab flush with the start edge.
        ScrollableTabRow(
            selectedTabIndex = pagerState.currentPage,
            modifier = Modifier.wrapContentWidth(),
            backgroundColor = Color.White,
            edgePadding = 0.dp,
            indicator = { tabPositions ->
                Box(
                    Modifier
                        .pagerTabIndicatorOffset(pagerState, tabPositions)
                        .height(4.dp)
                        .padding(start = 20.dp, end = 20.dp)
                        .background(
                            tabColors[pagerState.currentPage],
                            RoundedCornerShape(50)
                        )
                )
            },
            divider = {}
        ) {
            // Each title's index doubles as its page index, so tab order must match page order.
            pagerTitles.forEachIndexed { index, title ->
                val tabSelected = pagerState.currentPage == index
                Tab(
                    selected = tabSelected,
                    onClick = {
                        scope.launch {
                            // Swiping the pager also changes currentPage, so the selection updates
                            // from either path.
                            pagerState.animateScrollToPage(index)
                        }
                    },
                    modifier = Modifier.wrapContentWidth(),
                    text = {
                        Text(
                            text = title,
                            color = when (pagerState.currentPage == index) {
                                // This is the same color the indicator uses, so the title and the
                                // bar always match.
                                true -> {
                                    tabColors[pagerState.currentPage]
                                }

                                false -> {
                                    // Unselected titles ignore the given list and all share one
                                    // fixed color.
                                    UnselectedTabTextColor
                                }
                            }
                        )
                    }
                )
            }
        }

        // 12% alpha of the current content color gives a faint line that follows the theme's text
        // color.
        Divider(
            modifier = Modifier.fillMaxWidth(),
            color = LocalContentColor.current.copy(alpha = 0.12f)
        )
    }
}
