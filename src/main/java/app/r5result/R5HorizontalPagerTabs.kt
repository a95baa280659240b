/*
 * Draws a scrollable tab row kept in sync with an Accompanist pager. The selected tab and the
 * indicator follow pagerState.currentPage, and tapping a tab animates the pager to that page.
 * Titles are matched to pages by index, and the same pagerState is meant to be shared with the
 * pager that shows those pages. The indicator and the selected tab's text use the color at the
 * current page's index, and unselected tabs use the theme's unselected color.
 */
package app.r5result

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ScrollableTabRow
import androidx.compose.material.Tab
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.pagerTabIndicatorOffset
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.compose.theme.tabColor
import link.prirovex.mikanandroid.compose.theme.tabUnselectedColor
import androidx.compose.foundation.layout.wrapContentSize
import com.google.accompanist.pager.ExperimentalPagerApi

@OptIn(ExperimentalPagerApi::class)
@Composable
fun R5HorizontalPagerTabs(
  pagerState : PagerState,
  pagerTitles : List<String>,
  tabColors : List<Color> = emptyList()
) {
  val scope = rememberCoroutineScope() // Create a Coroutine scope
  val colors =
  if (tabColors.isEmpty())
    // With no colors supplied, one theme color is built per title so that indexing by page works
    // as it would with a supplied list; three titles give three tabColor() values.
    pagerTitles.map { tabColor() }
  else
    tabColors

  val backgroundColor = Color.White
  // The indicator is a 4dp rounded bar inset 20dp on each side. pagerTabIndicatorOffset slides it
  // with the pager's scroll position instead of jumping between tabs.
  ScrollableTabRow(
    // Our selected tab is our current page
    selectedTabIndex = pagerState.currentPage,
    // Override the indicator, using the provided pagerTabIndicatorOffset modifier
    indicator = { tabPositions ->
      Box(
        Modifier
          // follow the pager's current position
          .pagerTabIndicatorOffset(pagerState, tabPositions)
          // Before setting the color, we migt want to change the indicator height
          .height(4.dp)
          .padding(start = 20.dp, end = 20.dp)
          .background(
            color = colors[pagerState.currentPage],
            shape = RoundedCornerShape(50)
          )
      )
    },
    backgroundColor = backgroundColor,
    modifier = Modifier.wrapContentSize(),
    edgePadding = 0.dp,
    tabs = {
      // Add tabs for all of our pages
      pagerTitles.forEachIndexed { index, title ->
        val isSelected = pagerState.currentPage == index
        // isSelected is recomputed from the current page on each recomposition, so a swipe in the
        // pager also moves the highlight.
        Tab(
          modifier = Modifier.wrapContentSize(),
          selected = isSelected,
          onClick = {
            // Animate to the selected page when clicked
            scope.launch {
              // animateScrollToPage suspends, hence the launch; the remembered scope is cancelled
              // when this composable leaves composition.
              pagerState.animateScrollToPage(index)
            }
          },
          text = {
            Text(
              text = title,
              color = if (isSelected) colors[pagerState.currentPage] else tabUnselectedColor()
            )
          }
        )
      }
    }
  )
}
