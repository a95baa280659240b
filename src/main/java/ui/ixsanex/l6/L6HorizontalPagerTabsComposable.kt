/*
 * Shows a tab row bound to an Accompanist PagerState, or a centred progress spinner while the
 * title list is empty. Each title becomes a Tab whose click scrolls the pager, so pager swipes and
 * tab taps stay in sync. The selected tab, the text colour and the indicator colour all read
 * pagerState.currentPage. The indicator is a 4dp rounded bar that follows the pager offset and is
 * inset on both sides.
 */
package ui.ixsanex.l6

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

import link.prirovex.mikanandroid.compose.theme.LoadingIndicatorColor
import link.prirovex.mikanandroid.compose.theme.TabIndicatorColor
import link.prirovex.mikanandroid.compose.theme.UnselectedTabTextColor

/**
 * The opt-in is needed because Accompanist marks PagerState and pagerTabIndicatorOffset as
 * experimental.
 */
@OptIn(
    ExperimentalPagerApi::class
)
@Composable
fun L6HorizontalPagerTabs(
    pagerState: PagerState,
    pagerTitles: List<String>,
    tabColors: List<Color> = listOf(),
) {
    if (pagerTitles.isEmpty()) {
        // No titles yet: show a loading indicator instead of the tabs.
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator(
                modifier = Modifier.wrapContentWidth(),
                color = LoadingIndicatorColor,
            )
        }
        return
    }

    // The scope belongs to this composition, so a scroll started by a tab click is cancelled if
    // the tabs leave the composition.
    val scope = rememberCoroutineScope()

    // Without given colors, every tab uses the default indicator color.
    val colors = tabColors.ifEmpty {
        // The fallback has exactly one entry per title; for example, 3 titles give 3 copies. A
        // caller-supplied list is indexed by currentPage in the same way, so it needs at least as
        // many entries as there are pages.
        pagerTitles.indices.map { TabIndicatorColor }.toMutableList()
    }

    // This is the inset in dp on each side of the indicator. A single tab spans the whole row, so
    // 160dp per side narrows its bar, while two or more tabs use 20dp per side.
    val extraS = if (pagerTitles.size == 1) 160 else 20

    TabRow(
        selectedTabIndex = pagerState.currentPage,
        modifier = Modifier
            .wrapContentSize(),
        backgroundColor = Color.White,
        indicator = { tabPositions ->
            Box(
                modifier = Modifier
                    .pagerTabIndicatorOffset(pagerState, tabPositions)
                    .height(4.dp)
                    .padding(start = extraS.dp, end = extraS.dp)
                    .background(
                        color = colors[pagerState.currentPage],
                        shape = RoundedCornerShape(50)
                    )
            )
        }
    ) {
        pagerTitles.forEachIndexed { index: Int, unit: String ->
            Tab(
                selected = pagerState.currentPage == index,
                onClick = {
                    scope.launch {
                        // scrollToPage is a suspend call that jumps without animation, which is
                        // why it runs inside the launched coroutine.
                        pagerState.scrollToPage(index)
                    }
                },
                modifier = Modifier.wrapContentSize(),
                text = {
                    Text(
                        text = unit,
                        color =
                        if (pagerState.currentPage == index) colors[pagerState.currentPage] else UnselectedTabTextColor,
                    )
                }
            )
        }
    }
}
