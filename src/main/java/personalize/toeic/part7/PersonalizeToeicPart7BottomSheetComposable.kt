/*
 * Builds a bottom sheet for a unit of reading questions: a drag handle, a scrollable tab row next
 * to a submit button, and a horizontal pager with one scrollable page per question. A single pager
 * state ties these together. The tabs read its current page and animate to a tapped index. One
 * effect reports every page change to the listener, and another scrolls the pager whenever the ui
 * state's selected page index changes. Each page shows the passage HTML followed by tappable
 * choices, and each tap is sent to the listener together with that page's question state. When the
 * unit has no questions, only the handle is drawn.
 */
package personalize.toeic.part7

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.ScrollableTabRow
import androidx.compose.material.Tab
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.pagerTabIndicatorOffset
import com.google.accompanist.pager.rememberPagerState
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppTheme
import link.prirovex.mikanandroid.compose.theme.ChoiceLabelBackgroundColor
import link.prirovex.mikanandroid.compose.theme.HandleColor
import link.prirovex.mikanandroid.compose.theme.SelectedTabTextColor
import link.prirovex.mikanandroid.compose.theme.UnselectedTabTextColor
import link.prirovex.mikanandroid.ui.personalize.toeic.showStyledText as HtmlText
import link.prirovex.mikanandroid.ui.toeic.HtmlView
import personalize.toeic.part7.Part7QuestionListener
import personalize.toeic.part7.Part7QuestionUiState
import personalize.toeic.part7.Part7QuestionUnitUiState

/**
 * Shows one question as a single lazy list, so the passage and its choices scroll together as one
 * surface.
 */
@Composable
private fun PageListSection(uiState: Part7QuestionUiState, listener: Part7QuestionListener) {
    // The passage goes in its own first item, ahead of the choice rows, so a long passage scrolls
    // away and leaves the choices in view.
    LazyColumn(modifier = Modifier.fillMaxSize()) {
        item {
            HtmlView(
                html = uiState.sentence,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 20.dp, end = 20.dp, bottom = 12.dp, top = 16.dp)
            )
        }
        // Row colours come only from choice.selected. A tap only notifies the listener, so the
        // highlight changes once the listener produces new ui state, not on the tap itself.
        items(uiState.choices) { choice ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(
                        indication = ripple(),
                        interactionSource = remember { MutableInteractionSource() }
                    ) { listener.onChoiceSelected(uiState, choice) }
                    .background(if (choice.selected) AppTheme.colors.primaryContainer else Color.White)
                    .padding(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Circular 28dp label badge, filled with the primary colour when the choice is
                // selected.
                Box(
                    modifier = Modifier
                        .size(28.dp)
                        .clip(CircleShape)
                        .background(if (choice.selected) AppTheme.colors.primary else ChoiceLabelBackgroundColor),
                    contentAlignment = Alignment.Center
                ) {
                    // Labels longer than one character drop to 12sp so they fit inside the 28dp
                    // circle. For example, a one-letter label renders at 16sp and a two-character
                    // label at 12sp.
                    Text(
                        text = choice.choice,
                        color = if (choice.selected) Color.White else AppTheme.colors.onSurface,
                        fontSize = if (1 < choice.choice.length) 12.sp else 16.sp
                    )
                }
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 12.dp)
                ) {
                    HtmlText(text = choice.sentence, textSize = 16)
                }
            }
            // Drawn after every choice, including the last one, and inset from the start edge.
            Divider(modifier = Modifier.padding(start = 36.dp))
        }
    }
}

/**
 * Renders one pager page. It takes the same listener as the sheet, so choice taps from every page
 * reach one handler.
 */
@Composable
internal fun PageContent(uiState: Part7QuestionUiState, listener: Part7QuestionListener) {
    PageListSection(uiState, listener)
}

@OptIn(ExperimentalPagerApi::class)
@Composable
private fun HorizontalPagerTabs(pagerState: PagerState, pageTitles: List<String>) {
    // The selected tab is taken from the pager's current page, so both swipes and tab taps move
    // the highlight.
    val tabIndex = pagerState.currentPage
    val coroutineScope = rememberCoroutineScope()
    // pagerTabIndicatorOffset follows the pager's scroll position, so the 4dp bar slides between
    // tabs during a swipe instead of jumping. The 20dp padding makes it narrower than the tab.
    ScrollableTabRow(
        selectedTabIndex = tabIndex,
        indicator = { tabPositions ->
            Box(
                Modifier
                    .pagerTabIndicatorOffset(pagerState, tabPositions)
                    .height(4.dp)
                    .padding(start = 20.dp, end = 20.dp)
                    .background(AppTheme.colors.primary, RoundedCornerShape(50))
            )
        },
        modifier = Modifier.wrapContentWidth(),
        backgroundColor = Color.White,
        edgePadding = 0.dp
    ) {
        // Tab index i scrolls to pager page i, so the order of pageTitles has to match the order
        // of pages.
        pageTitles.forEachIndexed { index, title ->
            Tab(selected = tabIndex == index, onClick = {
                coroutineScope.launch {
                    pagerState.animateScrollToPage(index)
                }
            }, modifier = Modifier.wrapContentWidth(), text = {
                Text(
                    text = title,
                    color = if (index == tabIndex) SelectedTabTextColor else UnselectedTabTextColor,
                    fontSize = 16.sp
                )
            })

        }
    }
}

@OptIn(ExperimentalPagerApi::class)
@Composable
private fun ToeicPart7BottomSheetContent(uiState: Part7QuestionUnitUiState, listener: Part7QuestionListener) {
    Column(modifier = Modifier.fillMaxWidth()) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 4.dp),
            contentAlignment = Alignment.Center
        ) {
            // The drag handle: a 32x4dp pill that is always drawn, even with no questions.
            Box(
                Modifier
                    .width(32.dp)
                    .height(4.dp)
                    .background(HandleColor, RoundedCornerShape(50))
            )
        }
        // The pager state and both effects are created only when there is at least one question,
        // so the pager is never built with zero pages.
        if (uiState.questions.isNotEmpty()) {
            val pagerState = rememberPagerState()
            // snapshotFlow emits the current page once when collection starts and again on each
            // distinct change. The listener therefore gets the initial page and then every swipe
            // or tab-driven move.
            LaunchedEffect(pagerState) {
                snapshotFlow { pagerState.currentPage }.collect {
                    listener.onPageSelected(it)
                }
            }
            // Restarts each time selectedPageIndex changes. The comparison skips the scroll when
            // the pager is already on that page, for example when the state just echoes back a
            // page the pager reported.
            LaunchedEffect(key1 = uiState.selectedPageIndex) {
                if (pagerState.currentPage != uiState.selectedPageIndex) {
                    pagerState.scrollToPage(uiState.selectedPageIndex)
                }
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Weights 5 and 1.5 split the row's free width, giving the tabs about 77% and the
                // button about 23%.
                Box(modifier = Modifier.weight(5f)) {
                    HorizontalPagerTabs(pagerState = pagerState, pageTitles = uiState.getDisplayIds())
                }
                // Enabled only while uiState.enableAnswer is true. When disabled, it shows
                // primaryDisabled as its background.
                Button(
                    onClick = { listener.onSubmitClick() },
                    modifier = Modifier
                        .padding(horizontal = 12.dp, vertical = 12.dp)
                        .weight(1.5f),
                    enabled = uiState.enableAnswer,
                    shape = CircleShape.copy(all = CornerSize(32.dp)),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = AppTheme.colors.primary,
                        disabledBackgroundColor = AppTheme.colors.primaryDisabled
                    ),
                    contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp)
                ) {
                    Text(text = stringResource(id = R.string.personalize_toeic_part7_submit))
                }
            }
            // One page per question. Page index maps directly into uiState.questions, matching the
            // tab indices.
            HorizontalPager(
                count = uiState.questions.size,
                modifier = Modifier.fillMaxWidth(),
                state = pagerState
            ) { index ->
                PageContent(uiState.questions[index], listener)
            }
        }
    }
}

/**
 * Entry point for the sheet, passing the unit state and listener straight through.
 */
@Composable
internal fun BottomSheetLayout(uiState: Part7QuestionUnitUiState, listener: Part7QuestionListener) {
    ToeicPart7BottomSheetContent(uiState = uiState, listener)
}
