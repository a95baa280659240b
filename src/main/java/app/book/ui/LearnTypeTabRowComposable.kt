/*
 * Draws a row of tabs, one per content type, whose selection is driven by a shared PagerState
 * rather than by its own state. The pager's current page picks the highlighted tab, the
 * indicator's position and the colours of each label and icon. Tapping a tab animates the pager to
 * that page, so swiping and tapping stay in step.
 */
package app.book.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.util.customTabIndicatorOffset
import link.mikan.mikanandroid.compose.theme.AppTheme
import link.mikan.mikanandroid.ui.book_detail.ContentType
import kotlinx.coroutines.launch

/**
 * The pager's page count must match types.size, because the current page is used directly as an
 * index into the tab positions.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun LearnTypeTabRowComposable(
    modifier: Modifier = Modifier,
    tabState: PagerState = rememberPagerState { types.size },
    types: List<ContentType> = listOf(),
) {
    // An empty list draws nothing and returns before any tab position is indexed.
    if (types.isEmpty()) return
    // Reading currentPage here makes the row recompose whenever the pager settles on another page.
    val selectedTabIndex = tabState.currentPage
    // animateScrollToPage is a suspend function, so tab clicks need a scope that is tied to this
    // composition.
    val scope = rememberCoroutineScope()
    // The row gets its own rounded top corners.
    TabRow(
        selectedTabIndex = selectedTabIndex,
        modifier = Modifier.clip(RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp)),
        backgroundColor = AppTheme.colors.background,
        indicator = { tabPositions ->
            // The caller's modifier is applied to the indicator, not to the row
            TabRowDefaults.Indicator(
                modifier = modifier
                    .customTabIndicatorOffset(tabPositions[selectedTabIndex], 56.dp)
                    .clip(RoundedCornerShape(8.dp)),
                height = 4.dp,
                color = AppTheme.colors.accent
            )
        },
        divider = {}
    ) {
        // Tabs follow list order, so tab i maps to page i. Tapping the third tab scrolls to page
        // 2, and that tab then uses textSelected and iconSelected instead of onSurface and
        // iconUnselected.
        types.forEachIndexed { index, type ->
            Tab(
                selected = selectedTabIndex == index,
                onClick = {
                    scope.launch { tabState.animateScrollToPage(index) }
                },
                text = {
                    val color = if (selectedTabIndex == index) AppTheme.colors.textSelected else AppTheme.colors.onSurface
                    Text(
                        text = type.label,
                        color = color,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold
                    )
                },
                icon = {
                    val painter = painterResource(id = type.iconRes)
                    val color = if (selectedTabIndex == index) AppTheme.colors.iconSelected else AppTheme.colors.iconUnselected
                    Image(painter = painter, contentDescription = null, colorFilter = ColorFilter.tint(color))
                }
            )
        }
    }
}
