/*
 * Draws a scrollable tab row that stays in step with an accompanist pager. The selected tab, the
 * sliding indicator and the active text color all read pagerState.currentPage, so swiping the
 * pager updates the row. Tapping a tab animates the pager to that tab's page. Tab colors come from
 * the caller's list, or from a default color when the list is empty.
 */
package exam.sentence

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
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
import link.prirovex.mikanandroid.compose.theme.DefaultTabColor
import link.prirovex.mikanandroid.compose.theme.InactiveTabTextColor

@OptIn(ExperimentalPagerApi::class)
@Composable
fun ExamSentenceHorizontalPagerTabs(
  pagerState: PagerState,
  pagerTitles: List<String>,
  list: List<Color> = emptyList(),
) {
  // The scope belongs to the composition. It is needed because animateScrollToPage suspends and
  // onClick does not, and its coroutines are cancelled when the tabs leave the composition.
  val coroutineScope = rememberCoroutineScope()

  // Without given colors every tab uses the same default color
  val colors = list.ifEmpty { pagerTitles.map { DefaultTabColor } }

  // colors is indexed by the current page, so a non-empty list needs an entry for every page
  // index. The indicator follows the pager's scroll position through pagerTabIndicatorOffset, is
  // 4dp high, is inset 20dp on each side, and uses fully rounded corners (50 percent).
  ScrollableTabRow(
    selectedTabIndex = pagerState.currentPage,
    modifier = Modifier.wrapContentWidth(),
    backgroundColor = Color.White,
    edgePadding = 0.dp,
    indicator = { tabPositions ->
      Box(
        modifier = Modifier
          .pagerTabIndicatorOffset(pagerState, tabPositions)
          .height(4.dp)
          .padding(start = 20.dp, end = 20.dp)
          .background(colors[pagerState.currentPage], RoundedCornerShape(50)),
      )
    },
  ) {
    pagerTitles.forEachIndexed { i, s ->
      Tab(
        selected = pagerState.currentPage == i,
        onClick = {
          coroutineScope.launch {
            // Each tap launches its own coroutine. A later tap starts a new animation toward its
            // page.
            pagerState.animateScrollToPage(i)
          }
        },
        modifier = Modifier.wrapContentWidth(),
        text = {
          Text(
            text = s,
            color = when (pagerState.currentPage) {
              // Only the tab whose index equals the current page takes that page's color. For
              // example, on page 1 tab 1 gets colors[1] and every other tab gets
              // InactiveTabTextColor.
              i -> colors[pagerState.currentPage]
              else -> InactiveTabTextColor
            },
          )
        },
      )
    }
  }
}
