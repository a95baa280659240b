/*
 * Draws a tab row bound to a pager. The selected tab and its indicator follow the pager's current
 * page, and tapping a tab scrolls the pager to that page. While the title list is empty, a centred
 * spinner is shown instead. Each page's highlight colour comes from a colour list that defaults to
 * one shared colour.
 */
package app.ixsanex.r4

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
import link.prirovex.mikanandroid.compose.theme.TabIndicatorDefaultColor
import link.prirovex.mikanandroid.compose.theme.TabUnselectedTextColor

@OptIn(ExperimentalPagerApi::class)
@Composable
fun R4HorizontalPagerTabs(
    pagerState: PagerState,
    pagerTitles: List<String>,
    colors: List<Color> = emptyList()
) {
    // With no titles, the function shows the spinner and returns before any TabRow is built.
    if (pagerTitles.isEmpty()) {
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) { CircularProgressIndicator(modifier = Modifier.wrapContentSize(), color = LoadingIndicatorColor) }
        return
    }
    val coroutineScope = rememberCoroutineScope()
    // Without given colors every tab uses the default indicator color
    val tabColors = colors.ifEmpty {
        pagerTitles.map { TabIndicatorDefaultColor }
    }
    val horizontalPadding = 20
    // A lone tab spans the whole row, so a 160dp inset on each side keeps its indicator short.
    // With two or more tabs the inset is 20dp, so three tabs each get a 20dp inset at both ends of
    // their indicator.
    val horizontalPaddingMatrix = when (pagerTitles.size) {
        1 -> 160
        else -> horizontalPadding
    }.dp
    // Reading currentPage here makes the selection follow swipes as well as tab taps.
    val tabIndex = pagerState.currentPage
    // Both the indicator and the selected title read tabColors at the current page, so a non-empty
    // colors list needs an entry for every page.
    TabRow(
        selectedTabIndex = tabIndex,
        indicator = { tabPositions ->
            Box(
                Modifier
                    .pagerTabIndicatorOffset(pagerState, tabPositions)
                    .height(4.dp)
                    .padding(start = horizontalPaddingMatrix, end = horizontalPaddingMatrix)
                    .background(
                        tabColors[pagerState.currentPage],
                        shape = RoundedCornerShape(50)
                    )
            )
        },
        modifier = Modifier.wrapContentWidth(),
        backgroundColor = Color.White
    )
    {
        // Tabs are built in pagerTitles order, so the tab at index i both selects and scrolls to
        // page i.
        pagerTitles.forEachIndexed { index, title ->
            Tab(text = {
                Text(
                    text = title,
                    color = if (pagerState.currentPage == index)
                        tabColors[pagerState.currentPage]
                    else TabUnselectedTextColor
                )
            },
                selected = pagerState.currentPage == index,
                onClick = { coroutineScope.launch { pagerState.scrollToPage(index) } },
                modifier = Modifier.wrapContentWidth()
            )
        }
    }
}
