/*
 * Draws a tab row that stays in step with an accompanist pager. The selected tab follows the
 * pager's current page, and tapping a tab animates the pager to that page. While the title list is
 * empty, a centered progress indicator is shown instead. The per-tab colors paint both the
 * selected title and the bar under it, looked up by current page; when no colors are given, a
 * default tab color is used for each title.
 */
package ui.ixsanex.l1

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
import link.prirovex.mikanandroid.compose.theme.primaryColor
import link.prirovex.mikanandroid.compose.theme.tabColor
import link.prirovex.mikanandroid.compose.theme.tabUnselectedColor

@OptIn(
    ExperimentalPagerApi::class,
)
@Composable
fun L1HorizontalPagerTabs(
    pagerState: PagerState,
    pagerTitles: List<String>,
    colors: List<Color> = listOf(),
) {
    // Returning here skips the scope and the tab row entirely, so the spinner stays until titles
    // arrive.
    if (pagerTitles.isEmpty()) {
        // タブが無い場合は読み込み中を表示する
        Box(
            modifier = Modifier
                .fillMaxWidth(),
            contentAlignment = Alignment.Center,
        ) {
            CircularProgressIndicator(
                modifier = Modifier.wrapContentSize(),
                color = primaryColor(),
            )
        }
        return
    }
    val scope = rememberCoroutineScope()
    // An empty colors list becomes one default tab color per title. A list from the caller is
    // indexed by current page, so it needs an entry for every page or the lookup throws.
    val finalColor = colors.ifEmpty {
        pagerTitles.map { tabColor() }
    }
    // The indicator is a 4 dp rounded bar placed under the current tab. With a single tab, its 160
    // dp side insets shrink it to a short mark rather than spanning the full width.
    TabRow(
        selectedTabIndex = pagerState.currentPage,
        modifier = Modifier.wrapContentWidth(),
        backgroundColor = Color.Transparent,
        indicator = { position ->
            Box(
                modifier = Modifier
                    .pagerTabIndicatorOffset(pagerState, position)
                    .height(4.dp)
                    .padding(
                        start = if (pagerTitles.size == 1) 160.dp else 20.dp,
                        end = if (pagerTitles.size == 1) 160.dp else 20.dp,
                    )
                    .background(
                        color = finalColor[pagerState.currentPage],
                        shape = RoundedCornerShape(50),
                    ),
            )
        },
    ) {
        pagerTitles.forEachIndexed { index, title ->
            val isSelected = pagerState.currentPage == index
            Tab(
                selected = isSelected,
                onClick = {
                    scope.launch {
                        // animateScrollToPage is a suspending call, hence the launch in the
                        // remembered scope.
                        pagerState.animateScrollToPage(index)
                    }
                },
                modifier = Modifier.wrapContentWidth(),
                text = {
                    Text(
                        text = title,
                        color = if (pagerState.currentPage == index) {
                            finalColor[pagerState.currentPage]
                        } else {
                            tabUnselectedColor()
                        },
                    )
                },
            )
        }
    }
}
