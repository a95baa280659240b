/*
 * Builds a bottom sheet for answering example-sentence questions: a drag handle, then, if there
 * are questions, a row of tabs beside an answer button and a horizontal pager with one scrollable
 * choice list per question. The tabs and the pager share one PagerState. Page changes go out to
 * the listener, and the state's selectedPageIndex comes back in to move the pager. Choice taps and
 * the answer button also go only to the listener, so the sheet keeps no selection of its own and
 * redraws from the next uiState.
 */
package exam.sentence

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
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.compose.theme.Accent
import link.prirovex.mikanandroid.compose.theme.BottomSheetHandle
import link.prirovex.mikanandroid.compose.theme.DisabledButton
import link.prirovex.mikanandroid.compose.theme.MainText
import link.prirovex.mikanandroid.compose.theme.Primary
import link.prirovex.mikanandroid.compose.theme.SelectedBackground
import link.prirovex.mikanandroid.compose.theme.SubText
import link.prirovex.mikanandroid.compose.theme.UnselectedCircle
import link.prirovex.mikanandroid.ui.toeic.HtmlView

/**
 * Public entry point that passes both arguments unchanged to the private content composable.
 */
@Composable
fun ExampleSentenceBottomSheet(
    uiState: ExamSentenceQuestionUnitUiState,
    listener: ExamSentenceListener,
) {
    ExampleSentenceBottomSheetContent(uiState = uiState, listener = listener)
}

@OptIn(ExperimentalPagerApi::class)
@Composable
private fun ExampleSentenceBottomSheetContent(
    uiState: ExamSentenceQuestionUnitUiState,
    listener: ExamSentenceListener,
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 4.dp),
            contentAlignment = Alignment.Center,
        ) {
            // A centered 32 by 4 dp handle bar; RoundedCornerShape(50) is a percentage of the
            // height, so both ends are fully rounded.
            Box(
                modifier = Modifier
                    .width(32.dp)
                    .height(4.dp)
                    .background(BottomSheetHandle, RoundedCornerShape(50)),
            )
        }
        // With an empty question list only the handle is drawn, and no pager state or effects are
        // created, so the listener gets no page events.
        if (uiState.questions.isNotEmpty()) {
            // Remembered inside the if block, so if questions become empty and later fill again, a
            // fresh state starts over at the first page.
            val pagerState = rememberPagerState()
            // Reports every page change to the listener
            LaunchedEffect(pagerState) {
                // snapshotFlow emits the current page as soon as the effect starts, so
                // onPageSelected(0) is sent on first display, and it emits again only when the
                // page number actually changes.
                snapshotFlow { pagerState.currentPage }.collectLatest { page ->
                    listener.onPageSelected(page)
                }
            }
            // Moves the pager to the page selected in the state
            // Keying the effect on selectedPageIndex restarts the scroll only when the requested
            // page changes, so a swipe is not pulled back before the state follows it. The check
            // inside skips the scroll when the pager already shows that page, so a swipe that the
            // listener echoes back into state does not trigger a second scroll.
            LaunchedEffect(uiState.selectedPageIndex) {
                if (pagerState.currentPage != uiState.selectedPageIndex) {
                    pagerState.scrollToPage(uiState.selectedPageIndex)
                }
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The weights 5 and 1.5 share the row width, so the tabs get about 77% of it and
                // the button the rest.
                Box(modifier = Modifier.weight(5f)) {
                    // Tab titles and the pager count both come from getDisplayIds, so tab index
                    // and page index line up. The pager then indexes questions by that page, so
                    // questions needs at least as many entries as getDisplayIds returns.
                    HorizontalPagerTabs(pagerState, uiState.getDisplayIds())
                }
                // onSelectClick passes no page or choice, so the listener must work out the answer
                // from its own state. The button is clickable only while enableAnswer is true.
                Button(
                    onClick = {
                        listener.onSelectClick()
                    },
                    modifier = Modifier
                        .padding(horizontal = 12.dp, vertical = 12.dp)
                        .weight(1.5f),
                    enabled = uiState.enableAnswer,
                    shape = RoundedCornerShape(32.dp),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = Accent,
                        disabledBackgroundColor = DisabledButton,
                    ),
                    contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
                    content = ExamSentenceComposables.buttonContent,
                )
            }
            HorizontalPager(
                count = uiState.getDisplayIds().size,
                modifier = Modifier.fillMaxWidth(),
                state = pagerState,
            ) { page ->

                showSentenceList(uiState.questions[page], listener)

            }
        }
    }
}

@Composable
private fun SentenceList(
    uiState: ExamSentenceQuestionUiState,
    listener: ExamSentenceListener,
) {
    LazyColumn(modifier = Modifier.fillMaxSize()) {
        // The HTML sentence header is left out when the sentence string is empty, so the list
        // starts directly with the choices.
        if (uiState.sentence.isNotEmpty()) {
            item {
                HtmlView(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 20.dp, top = 8.dp, end = 20.dp, bottom = 8.dp),
                    html = uiState.sentence,
                )
            }
        }
        // One row per choice, with a divider after each. Tapping sends both the question state and
        // the tapped choice to the listener. The highlight comes only from the selected flag in
        // the next uiState, not from the tap itself.
        items(uiState.choices) { question ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = ripple(),
                        onClick = { listener.onChoiceSelected(uiState, question) },
                    )
                    .background(if (question.selected) SelectedBackground else Color.White)
                    .padding(16.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(
                    modifier = Modifier
                        .size(28.dp)
                        .clip(CircleShape)
                        .background(if (question.selected) Accent else UnselectedCircle),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        question.choice,
                        color = if (question.selected) Color.White else MainText,
                        fontSize = if (question.choice.length > 1) 12.sp else 16.sp,
                    )
                }
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 12.dp),
                ) {
                    // Until any choice in this question is selected, only English text is shown,
                    // and a missing English text shows as blank. Once any choice is selected, a
                    // missing English text falls back to the Japanese text. So a choice with
                    // choiceTextEn null is empty before answering and shows Japanese afterwards.
                    val sentence = if (uiState.choices.any { it.selected }) {
                        question.choiceTextEn ?: question.choiceTextJa
                    } else {
                        question.choiceTextEn ?: ""
                    }
                    HtmlView(html = sentence)
                }
            }
            // The 36 dp start inset keeps the divider from running under the left part of the row.
            Divider(modifier = Modifier.padding(start = 36.dp))
        }
    }
}

@OptIn(ExperimentalPagerApi::class)
@Composable
private fun HorizontalPagerTabs(
    pagerState: PagerState,
    tabTitles: List<String>
) {
    // A composition-scoped coroutine scope is needed because animateScrollToPage suspends and tab
    // onClick does not.
    val scope = rememberCoroutineScope()
    // Both the selected tab and the indicator are read from the shared pager state.
    // pagerTabIndicatorOffset moves the indicator along with the pager's scroll position, so it
    // slides during a swipe instead of jumping when the page changes.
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
                    .background(Primary, RoundedCornerShape(50)),
            )
        },
    ) {
        tabTitles.forEachIndexed { index, title ->
            Tab(
                selected = pagerState.currentPage == index,
                onClick = {
                    scope.launch {
                        // A tab tap only scrolls the pager. The listener learns of the new page
                        // through the snapshotFlow effect in the content composable, not from
                        // here.
                        pagerState.animateScrollToPage(index)
                    }
                },
                modifier = Modifier.wrapContentWidth(),
                text = {
                    Text(
                        title,
                        color = if (pagerState.currentPage == index) Primary else SubText
                    )
                },
            )
        }
    }
}

/**
 * Public wrapper that passes both arguments unchanged to the private SentenceList; each pager page
 * calls it.
 */
@Composable
fun showSentenceList(
    uiState: ExamSentenceQuestionUiState,
    listener: ExamSentenceListener,
) {
    SentenceList(
        uiState = uiState,
        listener = listener,
    )
}
