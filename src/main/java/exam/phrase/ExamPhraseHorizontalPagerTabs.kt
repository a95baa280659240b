/*
 * Draws the tab strip for a pager and keeps it in step with the shared PagerState. The strip reads
 * the current page to pick the selected tab, its text colour and the indicator colour. Tapping a
 * tab scrolls the pager to that page. While no titles exist, a centered loading spinner is shown
 * instead. One title gets a fixed TabRow, and several get a ScrollableTabRow.
 */
package exam.phrase

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ScrollableTabRow
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.pagerTabIndicatorOffset
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.compose.theme.defaultTabColor
import link.prirovex.mikanandroid.compose.theme.loadingIndicatorColor
import link.prirovex.mikanandroid.compose.theme.unselectedTabTextColor

@OptIn(com.google.accompanist.pager.ExperimentalPagerApi::class)
@Composable
fun ExamPhraseHorizontalPagerTabs(
    pagerState: PagerState,
    pagerTitles: List<String>,
    tabColors: List<Color> = listOf()
) {
    // Empty titles mean the data is still loading, so the spinner fills the space and the early
    // return skips building any tabs.
    if (pagerTitles.isEmpty()) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator(modifier = Modifier.wrapContentSize(), color = loadingIndicatorColor())
        }
        return
    }

    // tabColorsが空の場合は、タイトル数分をdefaultTabColor()の色で埋め、データがある場合はtabColorsを利用
    val tabColorsContent = if (tabColors.isEmpty()) {
        // Colours are looked up by pagerState.currentPage, so a non-empty tabColors needs an entry
        // for every page the pager can reach, or the lookup throws. Example: three titles and no
        // colours give three default colours, and page 1 uses tabColorsContent[1].
        pagerTitles.map { defaultTabColor() } } else tabColors
    // animateScrollToPage suspends, so tab clicks launch it in this scope, which is tied to this
    // composition.
    val scope = rememberCoroutineScope()
    // 1つの場合はTabRowを、2つ以上の場合はScrollableTabRowを利用
    if (pagerTitles.size == 1) {
        // The indicator follows the pager's scroll offset across the tab positions. The 160dp
        // inset on both sides shrinks it to a short bar under the single tab.
        TabRow(
            selectedTabIndex = pagerState.currentPage,
            modifier = Modifier.wrapContentWidth(),
            backgroundColor = Color.White,
            indicator = {
                Box(
                    Modifier.pagerTabIndicatorOffset(pagerState, it).height(4.dp).padding(start = 160.dp, end = 160.dp).background(tabColorsContent[pagerState.currentPage], RoundedCornerShape(50))
                )
            }
        ) {
            // Only the tab whose index equals the current page gets that page's colour. Every
            // other tab uses unselectedTabTextColor.
            pagerTitles.forEachIndexed { index, title ->
                Tab(
                    selected = pagerState.currentPage == index,
                    onClick = {{ scope.launch { pagerState.animateScrollToPage(index) } }()},
                    modifier = Modifier.wrapContentWidth(),
                    text = { Text(
                        title,
                        color = if (pagerState.currentPage == index) tabColorsContent[pagerState.currentPage] else unselectedTabTextColor()
                    )}
                )
            }
        }
    } else {
        // With several tabs the row can scroll sideways. The indicator is inset only 20dp per
        // side, so it spans most of each tab.
        ScrollableTabRow(
            selectedTabIndex = pagerState.currentPage,
            modifier = Modifier.wrapContentWidth(),
            backgroundColor = Color.White,
            indicator = {
                Box(
                    Modifier.pagerTabIndicatorOffset(pagerState, it).height(4.dp).padding(start = 20.dp, end = 20.dp).background(tabColorsContent[pagerState.currentPage], RoundedCornerShape(50))
                )
            }
        ) {
            pagerTitles.forEachIndexed { index, title ->
                Tab(
                    selected = pagerState.currentPage == index,
                    onClick = {{ scope.launch { pagerState.animateScrollToPage(index) } }()},
                    modifier = Modifier.wrapContentWidth(),
                    text = { Text(
                        title,
                        color = if (pagerState.currentPage == index) tabColorsContent[pagerState.currentPage] else unselectedTabTextColor()
                    )}
                )
            }
        }
    }
}
