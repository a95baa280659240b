/*
 * Draws a tab row bound to an accompanist pager state. While no titles are given, it shows only a
 * centered progress spinner. Otherwise it shows one tab per title, and a click animates the pager
 * to that tab's page. The selected tab's text and the sliding indicator share one color, taken per
 * page from the optional color list or from the default tab color.
 */
package ui.toeic.part5

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.pagerTabIndicatorOffset
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.compose.theme.defaultTabColor
import link.prirovex.mikanandroid.compose.theme.progressColor
import link.prirovex.mikanandroid.compose.theme.unselectedTabColor

@OptIn(ExperimentalPagerApi::class)
@Composable
fun ToeicPart5HorizontalPagerTabs(
    pagerState: PagerState,
    pagerTitles: List<String>,
    list: List<Color> = emptyList(),
) {
    // An empty title list shows only the spinner, and returning here skips the whole tab row.
    if (pagerTitles.isEmpty()) {
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator(modifier = Modifier.wrapContentHeight(), color = progressColor)
        }
        return
    }
    // Click handlers are not suspend functions, so this scope launches the animated page scroll.
    val scope = rememberCoroutineScope()
    // One indicator/text color per tab; falls back to the default tab color
    val statesList: List<Color> =
        list.ifEmpty { pagerTitles.map { defaultTabColor } }
    // With one title the tab spans the full row, so 160dp insets on each side shrink the indicator
    // to a short centered bar; with several titles the inset is 20dp.
    val padding = if (pagerTitles.size == 1) 160.dp else 20.dp
    // pagerTabIndicatorOffset reads the pager state, so the indicator slides along while the user
    // swipes between pages.
    TabRow(
        selectedTabIndex = pagerState.currentPage,
        modifier = Modifier.wrapContentWidth(),
        backgroundColor = Color.White, // バックグラウンドカラー
        indicator = { tabPositions ->
            Box(
                modifier = Modifier
                    .pagerTabIndicatorOffset(pagerState, tabPositions)
                    .height(4.dp)
                    .padding(start = padding, end = padding)
                    .background(
                        color = statesList[pagerState.currentPage],
                        shape = RoundedCornerShape(50)
                    )
            )
        }
    ) {
        // Tab order matches page order, so each index is used both as the page to scroll to and as
        // the selection check.
        pagerTitles.forEachIndexed { index, title ->
            Tab(
                selected = pagerState.currentPage == index,
                onClick = { scope.launch { pagerState.animateScrollToPage(index) } },
                modifier = Modifier.wrapContentWidth(),
                text = {
                    Text(
                        text = title,
                        color = if (pagerState.currentPage == index) {
                            // Only the selected tab takes the page color; all other tabs use the
                            // unselected color.
                            statesList[pagerState.currentPage]
                        } else {
                            unselectedTabColor
                        }
                    )
                },
            )
        }
    }
}
