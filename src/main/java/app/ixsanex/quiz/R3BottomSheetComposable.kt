/*
 * Renders a bottom sheet of quiz questions: a drag handle, a row of question-id tabs beside an
 * answer button, and a horizontal pager whose pages show one question's sentence and its choices.
 * R3BottomSheetContent creates one pager state and shares it between the tabs and the pager, so
 * tapping a tab scrolls the pager and swiping moves the tab highlight. Page changes made by the
 * user go out through listener.onPageSelected, while uiState.selectedPageIndex pushes the page
 * back in. Choice taps and the answer button only call the listener, and nothing appears below the
 * handle when there are no questions.
 */
package app.ixsanex.quiz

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
import link.prirovex.mikanandroid.compose.theme.CircleColor
import link.prirovex.mikanandroid.compose.theme.DisabledColor
import link.prirovex.mikanandroid.compose.theme.HandleColor
import link.prirovex.mikanandroid.compose.theme.HighlightColor
import link.prirovex.mikanandroid.compose.theme.LabelColor
import link.prirovex.mikanandroid.compose.theme.PrimaryColor
import link.prirovex.mikanandroid.compose.theme.SelectedRowColor
import link.prirovex.mikanandroid.compose.theme.SubTextColor
import link.prirovex.mikanandroid.ui.toeic.ShowText
import link.prirovex.mikanandroid.ui.toeic.HtmlView

/**
 * Draws one pager page: the question sentence as HTML, then one row per choice. How a row looks
 * depends only on choice.selected from the state, so a tap changes nothing on screen until the
 * listener supplies new state.
 */
@Composable
private fun ListContentLayout(uiState: R3QuestionUiState, listener: ResultPagerListener) {
    LazyColumn(modifier = Modifier
        .fillMaxWidth()
        .animateContentSize()) {
        item {
            HtmlView(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 20.dp, top = 16.dp, end = 20.dp, bottom = 12.dp),
                html = uiState.sentence
            )
        }

        // Rows have no item keys, so each row is identified by its position in uiState.choices.
        items(uiState.choices) { choice ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = ripple(),
                        onClick = { listener.onTabPositionChanged(uiState, choice) }
                    )
                    .background(if (choice.selected) SelectedRowColor else Color.White)
                    .padding(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The 28dp circle badge is filled with PrimaryColor and shows a white label when
                // the choice is selected. Otherwise it uses CircleColor with a LabelColor label.
                Box(
                    modifier = Modifier
                        .size(28.dp)
                        .clip(CircleShape)
                        .background(if (choice.selected) PrimaryColor else CircleColor),
                    contentAlignment = Alignment.Center
                ) {
                    // Skip choices use a 12sp label and all other choices use 16sp, so the label
                    // fits inside the same 28dp circle.
                    Text(
                        text = choice.choice,
                        color = if (choice.selected) Color.White else LabelColor,
                        fontSize = if (choice.isSkip) 12.sp else 16.sp
                    )
                }
                Box(modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp)) {
                    ShowText(text = choice.sentence, textSize = 16)
                }
            }
            // The divider starts 36dp in, so it does not run under the row's left edge.
            Divider(modifier = Modifier.padding(start = 36.dp))
        }
    }
}

/**
 * Tab row driven entirely by the shared pagerState. The selected tab is currentPage, and
 * pagerTabIndicatorOffset moves the 4dp indicator with the pager's scroll offset, so it slides
 * during a swipe instead of jumping. The indicator is inset 20dp on each side.
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
private fun HorizontalPagerTabs(
    pagerState: PagerState, pageTitles: List<String>
) {
    // animateScrollToPage is a suspend function, so tab clicks launch it in this
    // composition-scoped coroutine scope.
    val scope = rememberCoroutineScope()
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
                    .padding(start = 20.dp, end = 20.dp)
                    .background(HighlightColor, RoundedCornerShape(50))
            )
        }
    ) {
        // Tab i scrolls to page i. The titles come from getQuestionIds while the pager count comes
        // from questions.size, so the two are expected to line up index for index.
        pageTitles.forEachIndexed { index, title ->
            val selected = pagerState.currentPage == index
            Tab(selected = selected, onClick = {
                scope.launch { pagerState.animateScrollToPage(index) }
            }, modifier = Modifier.wrapContentWidth(), text = {
                Text(
                    text = title, color = if (pagerState.currentPage == index) {
                        HighlightColor
                    } else {
                        SubTextColor
                    }, fontSize = 16.sp
                )
            })
        }
    }
}

/**
 * Public entry point; it passes both arguments unchanged to R3BottomSheetContent.
 */
@Composable
fun R3BottomSheet(
    uiState: R3QuestionUnitUiState,
    listener: ResultPagerListener
) {
    R3BottomSheetContent(uiState, listener)
}

@OptIn(ExperimentalPagerApi::class)
@Composable
private fun R3BottomSheetContent(
    uiState: R3QuestionUnitUiState,
    listener: ResultPagerListener
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        // drag handle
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
        // The pager state is remembered inside this branch. If the question list becomes empty,
        // the state is dropped, and when questions return a new state starts at page 0.
        if (uiState.questions.isNotEmpty()) {
            val pagerState = rememberPagerState()
            // Keyed on pagerState, so this collector runs once for each pager state. snapshotFlow
            // emits the current page right away and then only when it changes, so page 0 is
            // reported on first display.
            LaunchedEffect(pagerState) {
                snapshotFlow { pagerState.currentPage }.collect { page ->
                    listener.onPageSelected(page)
                }
            }

            // keep the pager in sync with the page selected in the state
            // Keyed on the target index, so the scroll reruns only when the state picks a new
            // page. When the pager already shows that page, nothing is scrolled.
            LaunchedEffect(uiState.selectedPageIndex) {
                // After this scroll, the page change is reported through onPageSelected. The round
                // trip ends because the state already holds that index.
                if (pagerState.currentPage != uiState.selectedPageIndex) {
                    pagerState.scrollToPage(uiState.selectedPageIndex)
                }
            }

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Width is split 5 to 1.5 between tabs and button. On a 360dp row, the tabs get
                // about 277dp and the button about 83dp, with the button's padding taken out of
                // its share.
                Box(modifier = Modifier.weight(5f)) {
                    HorizontalPagerTabs(pagerState, uiState.getQuestionIds())
                }
                // The button calls onRetryClicked and is drawn in DisabledColor whenever
                // enableAnswer is false.
                Button(
                    onClick = { listener.onRetryClicked() },
                    modifier = Modifier
                        .padding(horizontal = 12.dp, vertical = 12.dp)
                        .weight(1.5f),
                    enabled = uiState.enableAnswer,
                    shape = CircleShape.copy(all = CornerSize(32.dp)),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = PrimaryColor,
                        disabledBackgroundColor = DisabledColor
                    ),
                    contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp)
                ) {
                    Text(text = "回答")
                }
            }
            // The page index is used directly to index uiState.questions, so the pager count must
            // stay equal to the list size.
            HorizontalPager(
                count = uiState.questions.size,
                modifier = Modifier.fillMaxWidth(),
                state = pagerState
            ) { page ->
                ListContentLayout(uiState.questions[page], listener)
            }
        }
    }
}
