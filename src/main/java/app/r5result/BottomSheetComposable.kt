/*
 * Renders a bottom sheet holding a drag handle, then (when there are questions) a tab row with a
 * button and a horizontal pager with one page per question, each page listing that question's
 * choices. State flows in only through the ui state objects, and user actions flow out only
 * through the ExplanationCallback: choice taps, page changes and button presses. The tab row and
 * pager share one PagerState, so both follow the same current page. Two effects keep that page in
 * step with the caller: one reports pager changes outward, and the other scrolls the pager when
 * the caller's selectedPageIndex changes.
 */
package app.r5result

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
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
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.pagerTabIndicatorOffset
import com.google.accompanist.pager.rememberPagerState
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.compose.theme.*
import link.prirovex.mikanandroid.ui.toeic.ShowText

/**
 * Public entry point that passes both arguments straight to BottomSheetLayout and holds no state
 * of its own.
 */
@Composable
fun BottomSheetContent(
    uiState: R5QuestionUnitUiState,
    listener: ExplanationCallback
) = BottomSheetLayout(uiState, listener)

/**
 * Lists one question's choices as tappable rows. Highlighting comes only from choice.selected, so
 * a tap shows up only after the caller sends a new state in which that choice is marked selected.
 */
@Composable
private fun ListPane(
    uiState: R5QuestionUiState,
    listener: ExplanationCallback
) {
    // animateContentSize animates the list's height when the number of choices changes between
    // compositions.
    LazyColumn(
        modifier = Modifier
            .fillMaxWidth()
            .animateContentSize(),
        content = {
            items(uiState.choices) { choice ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(
                            indication = ripple(),
                            interactionSource = remember { MutableInteractionSource() },
                            onClick = {
                                listener.onChoiceSelected(uiState, choice)
                            }
                        )
                        .background(
                            color = if (choice.selected) SelectedBackgroundColor else Color.White
                        )
                        .padding(16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // A 28dp circular badge shows the choice label. When the choice is selected it
                    // uses PrimaryColor with white text; otherwise it uses ChoiceCircleColor with
                    // TextColor.
                    Box(
                        modifier = Modifier
                            .size(28.dp)
                            .clip(CircleShape)
                            .background(color = if (choice.selected) PrimaryColor else ChoiceCircleColor),
                        contentAlignment = Alignment.Center
                    ) {
                        // Labels of skip choices use 12sp text instead of 16sp.
                        Text(
                            text = choice.choice,
                            color = if (choice.selected) Color.White else TextColor,
                            fontSize = if (choice.isSkip) 12.sp else 16.sp
                        )
                    }
                    // This box fills the row width left after the badge, and its horizontal
                    // padding separates the sentence from the badge.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 12.dp)
                    ) {
                        ShowText(text = choice.sentence, textSize = 16)
                    }
                }
                // A divider follows every row, the last one included, and is inset 36dp from the
                // start edge.
                Divider(
                    modifier = Modifier.padding(start = 36.dp)
                )
            }
        }
    )
}

/**
 * Lays out the sheet. With an empty question list, only the drag handle is drawn.
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
private fun BottomSheetLayout(
    uiState: R5QuestionUnitUiState,
    listener: ExplanationCallback
) {
    Column(
        modifier = Modifier.fillMaxWidth()
    ) {
        // Drag handle
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 4.dp),
            contentAlignment = Alignment.Center
        ) {
            Box(
                modifier = Modifier
                    .width(32.dp)
                    .height(4.dp)
                    .background(HandleColor, RoundedCornerShape(50))
            )
        }
        // The pager state and both effects exist only inside this branch. They are created once
        // questions appear and are dropped if the list becomes empty.
        if (uiState.questions.isNotEmpty()) {
            val pagerState = rememberPagerState()
            // snapshotFlow emits currentPage whenever it changes, so every swipe or tab tap
            // reports the new index once. The starting page is also reported when the effect first
            // runs. Because the effect is keyed on pagerState, it runs for as long as that state
            // is kept.
            LaunchedEffect(pagerState) {
                snapshotFlow {
                    pagerState.currentPage
                }.collect { page ->
                    listener.onPageSelected(page)
                }
            }
            // ページが変更されたときにスクロール
            // Keyed on the target index, so a new selection cancels an unfinished scroll and
            // starts one toward the new page, while a swipe alone does not rerun it.
            LaunchedEffect(uiState.selectedPageIndex) {
                // This check skips the jump when the pager already shows the page. One example is
                // after a swipe whose index came back from the caller through selectedPageIndex.
                // scrollToPage jumps without animation.
                if (pagerState.currentPage != uiState.selectedPageIndex) {
                    pagerState.scrollToPage(uiState.selectedPageIndex)
                }
            }
            // Both children use weights, so the space left after measuring is split 5 to 1.5. The
            // tabs get about 77% of it and the button about 23%.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(modifier = Modifier.weight(5f)) {
                    HorizontalPagerTabs(pagerState, uiState.getQuestionIds())
                }
                // The button reports onRetry to the listener. It is clickable only while
                // enableAnswer is true, and it shows DisabledColor otherwise.
                Button(
                    onClick = {
                        listener.onRetry()
                    },
                    modifier = Modifier
                        .padding(horizontal = 12.dp, vertical = 12.dp)
                        .weight(1.5f),
                    colors = ButtonDefaults.buttonColors(
                        disabledBackgroundColor = DisabledColor,
                        backgroundColor = PrimaryColor,
                    ),
                    enabled = uiState.enableAnswer,
                    shape = CircleShape.copy(CornerSize(32.dp)),
                    contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp)
                ) {
                    Text(
                        modifier = Modifier
                            .padding(8.dp),
                        text = "",
                        color = HighlightColor,
                        fontSize = 12.sp,
                    )
                }
            }
            // The page count comes from getQuestionIds(), the same list used for the tab titles,
            // so tab index and page index match. Each page index then selects an entry of
            // uiState.questions.
            HorizontalPager(
                count = uiState.getQuestionIds().size,
                modifier = Modifier.fillMaxWidth(),
                state = pagerState
            ) { pageIndex ->
                // 各ページの内容
                val question = uiState.questions[pageIndex]
                ListPane(question, listener)
            }
        }
    }
}

/**
 * Draws one tab per title. The selected tab, the title colours and the indicator all read
 * currentPage from the shared pager state, so none of them keep their own selection.
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
private fun HorizontalPagerTabs(
    pagerState: PagerState,
    pageTitles: List<String>
) {
    // This scope follows the composition. The tap handler needs it because animateScrollToPage
    // suspends and cannot be called directly from onClick.
    val coroutineScope = rememberCoroutineScope()

    // pagerTabIndicatorOffset positions the indicator from the pager's scroll position and tab
    // positions, so the bar slides during a swipe. It is 4dp tall and inset 20dp on each side.
    ScrollableTabRow(
        selectedTabIndex = pagerState.currentPage,
        backgroundColor = Color.White,
        modifier = Modifier.wrapContentWidth(),
        edgePadding = 0.dp,
        indicator = { tabPositions ->
            Box(
                modifier = Modifier
                    .pagerTabIndicatorOffset(pagerState, tabPositions)
                    .height(4.dp)
                    .padding(start = 20.dp, end = 20.dp)
                    .background(HighlightColor, RoundedCornerShape(50))
            )
        },
    ) {
        // A tap only animates the pager. The resulting page change reaches the listener through
        // the snapshotFlow effect in BottomSheetLayout, not from here.
        pageTitles.forEachIndexed { index, title ->
            Tab(
                selected = pagerState.currentPage == index,
                onClick = { coroutineScope.launch { pagerState.animateScrollToPage(index) } },
                modifier = Modifier.wrapContentWidth(),
                text = {
                    Text(text = title,
                        color = if (pagerState.currentPage == index) HighlightColor else SubTextColor
                    )
                },
            )
        }
    }
}
