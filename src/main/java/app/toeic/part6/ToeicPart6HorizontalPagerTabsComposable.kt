/*
 * Draws a scrollable tab row bound to an Accompanist PagerState. Each title becomes a tab. The
 * selected title and the indicator take the current page's colour, and the other titles use the
 * inactive text colour.
 */
package app.toeic.part6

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
import link.prirovex.mikanandroid.compose.theme.accentColor
import link.prirovex.mikanandroid.compose.theme.inactiveTextColor

@OptIn(ExperimentalPagerApi::class)
@Composable
fun ToeicPart6HorizontalPagerTabs(
    pagerState: PagerState,
    pagerTitles: List<String>,
    tabColors: List<Color> = listOf(),
) {
    val coroutineScope = rememberCoroutineScope()
    // With no tabColors, every tab gets accentColor, one entry per title; three titles give three
    // entries. A non-empty tabColors must hold at least as many colours as there are pages,
    // because it is indexed by currentPage.
    val colors = tabColors.ifEmpty { pagerTitles.indices.map { accentColor() }.toList() }
    // selectedTabIndex follows the pager, so swiping changes the highlighted tab. The indicator is
    // a 4dp pill inset 20dp on each side and moved with the pager's scroll through the tab
    // positions the row supplies.
    ScrollableTabRow(
        selectedTabIndex = pagerState.currentPage,
        modifier = Modifier.wrapContentWidth(),
        backgroundColor = Color.White,
        edgePadding = 0.dp,
        indicator = {
            Box(
                modifier = Modifier
                    .pagerTabIndicatorOffset(pagerState = pagerState, tabPositions = it)
                    .height(4.dp)
                    .padding(start = 20.dp, end = 20.dp)
                    .background(
                        colors[pagerState.currentPage],
                        RoundedCornerShape(50)
                    )
            )
        }
    ) {
        // Tabs are built in pagerTitles order, so tab index i maps to pager page i.
        pagerTitles.forEachIndexed { index, title ->
            Tab(
                selected = pagerState.currentPage == index,
                onClick = {
                    coroutineScope.launch {
                        // animateScrollToPage suspends, so it is launched in the composition-bound
                        // scope, which is cancelled when this composable leaves the composition.
                        pagerState.animateScrollToPage(index)
                    }
                },
                modifier = Modifier.wrapContentWidth(),
                text = {
                    Text(
                        text = title,
                        color = if (pagerState.currentPage == index) colors[pagerState.currentPage] else inactiveTextColor()
                    )
                },
                enabled = false,  // 画面スワイプでの操作以外でタブ移動をさせないようにする
            )
        }
    }
}
