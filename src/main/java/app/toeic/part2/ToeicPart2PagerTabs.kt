/*
 * Draws the tab bar above a pager, with one Tab per title and a rounded 4dp indicator that follows
 * the pager's scroll through pagerTabIndicatorOffset. While the title list is empty, it shows a
 * centred loading spinner instead. PagerState is the shared state. The indicator colour and the
 * highlighted title are both read from currentPage, and a tap on a tab animates the pager, which
 * in turn moves the selection.
 */
package app.toeic.part2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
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
import link.prirovex.mikanandroid.compose.theme.LoadingIndicatorColor
import link.prirovex.mikanandroid.compose.theme.SelectedTabColor
import link.prirovex.mikanandroid.compose.theme.UnselectedTabTextColor

/**
 * tabColors is optional. When it is given, it is indexed by pagerState.currentPage for both the
 * indicator and the selected title, so it needs a colour for every page index.
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
fun ToeicPart2HorizontalPagerTabs(
    pagerState: PagerState,
    pagerTitles: List<String>,
    tabColors: List<Color> = emptyList(),
) {
    // An empty title list means there is nothing to show yet, so the spinner fills the available
    // space.
    if (pagerTitles.isEmpty()) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center,
        ) {
            CircularProgressIndicator(
                modifier = Modifier.wrapContentSize(),
                color = LoadingIndicatorColor,
            )
        }
        // Returning here skips the coroutine scope and the TabRow entirely while loading.
        return
    }
    // The scope belongs to this composable, so a scroll started by a tap is cancelled if the tabs
    // leave composition. The indicator padding is applied to each side: one tab 400dp wide leaves
    // a bar of 400 − 2×160 = 80dp, while with several tabs each bar loses only 40dp.
    val coroutineScope = rememberCoroutineScope()
    // タブバーの色変更
    val colors = tabColors.takeIf { it.isNotEmpty() } ?: pagerTitles.indices.map { SelectedTabColor }.toMutableList()
    // タブが1つの場合はインジケーターの左右余白を広げる
    val indicatorWidth = if (pagerTitles.size == 1) 160.dp else 20.dp
    // タブ
    TabRow(
        selectedTabIndex = pagerState.currentPage,
        modifier = Modifier
            .wrapContentWidth(),
        backgroundColor = Color.White,
        indicator = { tabPositions ->
            Box(
                modifier = Modifier
                    .pagerTabIndicatorOffset(pagerState, tabPositions)
                    .height(4.dp)
                    .padding(
                        start = indicatorWidth,
                        end   = indicatorWidth,
                    )
                    .background(
                        color = colors[pagerState.currentPage],
                        shape = RoundedCornerShape(50),
                    ),
            )
        },
    ) {
        // Only the tab at currentPage takes the page colour, and every other title uses
        // UnselectedTabTextColor.
        pagerTitles.forEachIndexed { index, title ->
            val selected = pagerState.currentPage == index
            // A tap only starts the scroll. The selection and colours follow the pager's
            // currentPage, not the tap itself.
            Tab(
                text = {
                    Text(
                        text     = title,
                        color    = if (pagerState.currentPage == index) colors[pagerState.currentPage] else UnselectedTabTextColor,
                    )
                },
                selected = selected,
                onClick  = {
                    coroutineScope.launch {
                        // 選択したページへスクロール
                        pagerState.animateScrollToPage(index)
                    }
                },
                modifier = Modifier.wrapContentWidth(),
            )
        }
    }
}
