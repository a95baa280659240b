/*
 * Shows a bottom sheet with a drag handle, a tab row that labels each question by its id, a
 * button, and a horizontal pager with one page of answer choices per question. One PagerState
 * links the tabs and the pager. A tab tap animates the pager, and every change of the current page
 * is reported through listener.onPageSelected. A changed uiState.selectedPageIndex moves the pager
 * back the other way. Taps on a choice and on the button only call the listener. The sheet holds
 * no answer state of its own, and when there are no questions it shows only the handle.
 */
package app.toeic.part6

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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.pagerTabIndicatorOffset
import com.google.accompanist.pager.rememberPagerState
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.compose.theme.accentColor
import link.prirovex.mikanandroid.compose.theme.buttonDisabledColor
import link.prirovex.mikanandroid.compose.theme.choiceTextColor
import link.prirovex.mikanandroid.compose.theme.dragHandleColor
import link.prirovex.mikanandroid.compose.theme.itemSelectedColor
import link.prirovex.mikanandroid.compose.theme.itemUnselectedColor
import link.prirovex.mikanandroid.compose.theme.tabSelectedColor
import link.prirovex.mikanandroid.compose.theme.tabUnselectedColor
import link.prirovex.mikanandroid.ui.toeic.ShowText

/**
 * Public entry point that passes both arguments unchanged to the private content composable.
 */
@Composable
fun ToeicPart6BottomSheet(
    uiState: ToeicPart6QuestionUnitUiState,
    listener: ToeicPart6ResultListener,
) {
    ToeicPart6BottomSheetContent(
        uiState = uiState,
        listener = listener,
    )
}

@OptIn(ExperimentalPagerApi::class)
@Composable
private fun HorizontalPagerTabs(
    pagerState: PagerState,
    pageTitles: List<String>,
) {
    // The scope belongs to this composable, so a tab-tap animation still running is cancelled if
    // the tab row leaves the composition.
    val coroutineScope = rememberCoroutineScope()
    // selectedTabIndex follows currentPage, so the tab highlight follows swipes as well as taps.
    // pagerTabIndicatorOffset places the indicator from the pager's scroll position, so it slides
    // between tabs during a swipe. The 20dp side padding narrows the bar inside the tab.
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
                    .padding(
                        start = 20.dp,
                        end = 20.dp,
                    )
                    .background(
                        color = tabSelectedColor(),
                        shape = RoundedCornerShape(50),
                    ),
            )
        },
    ) {
        pageTitles.forEachIndexed { index, title ->
            val selected = pagerState.currentPage == index
            Tab(
                selected = selected,
                onClick = {
                    coroutineScope.launch {
                        // animateScrollToPage suspends until the scroll ends, so it runs in a
                        // coroutine to keep onClick from blocking.
                        pagerState.animateScrollToPage(index)
                    }
                },
                modifier = Modifier.wrapContentWidth(),
                text = {
                    Text(
                        text = title,
                        color = if (pagerState.currentPage == index) tabSelectedColor() else tabUnselectedColor(),
                    )
                }
            )
        }
    }
}

@OptIn(ExperimentalPagerApi::class)
@Composable
private fun ToeicPart6BottomSheetContent(
    uiState: ToeicPart6QuestionUnitUiState,
    listener: ToeicPart6ResultListener,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth(),
    ) {
        // Drag handle
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 4.dp),
            contentAlignment = Alignment.Center,
        ) {
            // RoundedCornerShape(50) rounds each corner by 50 percent, which gives this 32 by 4 dp
            // bar fully round ends.
            Box(
                modifier = Modifier
                    .width(32.dp)
                    .height(4.dp)
                    .background(
                        color = dragHandleColor(),
                        shape = RoundedCornerShape(50),
                    )
            )
        }
        // With no questions nothing is remembered or collected, so onPageSelected is never called.
        // The pager state is created inside this branch, so if the list empties and fills again, a
        // fresh state starts at page 0.
        if (uiState.questions.isNotEmpty()) {
            val pagerState = rememberPagerState()

            // pagerState stays the same for this branch's lifetime, so the collector starts once.
            // snapshotFlow emits the current page first (0 for a fresh state) and then each
            // distinct new value. This includes pages reached through scrollToPage below, so the
            // listener also hears about pages it asked for. For example, a swipe from page 0 to 1
            // calls onPageSelected(1) once.
            LaunchedEffect(pagerState) {
                snapshotFlow { pagerState.currentPage }.collect { page ->
                    listener.onPageSelected(page)
                }
            }

            // Moves the pager when the selected page in the UI state differs from the shown one
            // Keyed on selectedPageIndex, so a new target restarts the effect and cancels any
            // scroll still running, while a swipe alone does not rerun it. The scroll runs only
            // while the pages differ. An index outside 0 until questions.size is clamped by the
            // pager.
            LaunchedEffect(uiState.selectedPageIndex) {
                if (pagerState.currentPage != uiState.selectedPageIndex) {
                    // scrollToPage jumps without animation, unlike a tab tap.
                    pagerState.scrollToPage(uiState.selectedPageIndex)
                }
            }

            // The weights 5 and 1.5 split the row, so the tabs get 5/6.5, about 77 percent, and
            // the button about 23 percent.
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(
                    modifier = Modifier
                        .weight(5f),
                ) {
                    HorizontalPagerTabs(
                        pagerState = pagerState,
                        pageTitles = uiState.questionIds,
                    )
                }
                // When enableAnswer is false the button is drawn with buttonDisabledColor and
                // ignores taps. When it is enabled, a tap calls onRetryClicked.
                Button(
                    onClick = { listener.onRetryClicked() },
                    modifier = Modifier
                        .padding(
                            horizontal = 12.dp,
                            vertical = 12.dp,
                        )
                        .weight(1.5f),
                    enabled = uiState.enableAnswer,
                    shape = CircleShape.copy(all = CornerSize(32.dp)),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = accentColor(),
                        disabledBackgroundColor = buttonDisabledColor(),
                    ),
                    contentPadding = PaddingValues(
                        horizontal = 12.dp,
                        vertical = 8.dp,
                    ),
                ) {
                    Text(text = "OK")
                }
            }
            // The page count comes from questions.size, and page n draws questions[n], so
            // selectedPageIndex and reported pages both index that list.
            HorizontalPager(
                count = uiState.questions.size,
                modifier = Modifier.fillMaxWidth(),
                state = pagerState,
            ) { page ->
                ItemsList(
                    uiState = uiState.questions[page],
                    listener = listener,
                )
            }
        }
    }
}

/**
 * Draws one row per choice of a single question, with a round label, the sentence beside it and a
 * divider under it.
 */
@Composable
private fun ItemsList(
    uiState: ToeicPart6QuestionUiState,
    listener: ToeicPart6ResultListener,
) {
    LazyColumn(
        modifier = Modifier
            .fillMaxSize(),
    ) {
        // No key is given, so rows are identified by position in choices.
        items(uiState.choices) { choice ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(
                        indication = ripple(),
                        interactionSource = remember { MutableInteractionSource() },
                        onClick = { listener.onAnswerSelected(uiState, choice) },
                    )
                    .background(
                        if (choice.selected) itemSelectedColor() else Color.White
                    )
                    .padding(16.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The 28dp circle is filled with accentColor when selected and itemUnselectedColor
                // otherwise. The label text switches to white when selected to contrast with the
                // fill.
                Box(
                    modifier = Modifier
                        .size(28.dp)
                        .clip(CircleShape)
                        .background(
                            if (choice.selected) accentColor()
                            else itemUnselectedColor()
                        ),
                    contentAlignment = Alignment.Center,
                ) {
                    // A choice with isSkip set uses 12sp instead of 16sp for its label.
                    Text(
                        text = choice.choice,
                        color = if (choice.selected) Color.White else choiceTextColor(),
                        fontSize = if (choice.isSkip) 12.sp else 16.sp,
                    )
                }
                // fillMaxWidth here takes the width left after the 28dp circle, so long sentences
                // wrap beside the label.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 12.dp),
                ) {
                    ShowText(
                        text = choice.sentence,
                        textSize = 16,
                    )
                }
            }
            // This sits inside the items block, so a divider follows every choice, the last one
            // included, indented 36dp from the start.
            Divider(
                modifier = Modifier
                    .padding(
                        start = 36.dp,
                    ),
            )
        }
    }
}
