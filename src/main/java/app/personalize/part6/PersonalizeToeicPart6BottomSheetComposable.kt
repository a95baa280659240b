/*
 * Renders a bottom sheet for a group of Part 6 questions: a drag handle, a row with question-id
 * tabs and a confirm button, and a horizontal pager with one lazy list of choices per question.
 * The pager state links the parts. Tab taps and swipes move it, each current page is reported
 * through listener.onPageSelected, and uiState.selectedPageIndex scrolls it back to a requested
 * page. Tapping a choice sends the question state and that choice to listener.onQuestionAnswered,
 * and the button, enabled by enableAnswer, calls onExplanationClick. Only the handle is drawn
 * while the question list is empty.
 */
package app.personalize.part6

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
import androidx.compose.foundation.lazy.LazyListScope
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
import link.prirovex.mikanandroid.compose.theme.AppFonts
import link.prirovex.mikanandroid.compose.theme.dragHandle
import link.prirovex.mikanandroid.compose.theme.unselectedChoiceBackground
import link.prirovex.mikanandroid.ui.personalize.toeic.showStyledText as HtmlText

/**
 * Shows one question's choices as a full-size lazy column; the pager uses it as the content of
 * each page.
 */
@Composable
private fun LazySectionList(
    uiState: PersonalizeToeicPart6QuestionUiState,
    listener: ToeicPart6TestResultListener
) {
    LazyColumn(modifier = Modifier.fillMaxSize()) {
        buildSectionItems(uiState, listener)
    }
}

/**
 * Adds one clickable row and one divider for each choice. Highlighting comes only from each
 * choice's selected flag, so a tap changes nothing on screen until the listener produces a new
 * uiState with the flag set.
 */
private fun LazyListScope.buildSectionItems(
    uiState: PersonalizeToeicPart6QuestionUiState,
    listener: ToeicPart6TestResultListener
) {
    // No key is passed, so per-item state such as the remembered interaction source follows the
    // list position rather than the choice.
    items(uiState.choices) { choice ->
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(
                    indication = ripple(),
                    interactionSource = remember { MutableInteractionSource() }
                ) { listener.onQuestionAnswered(uiState, choice) }
                .background(
                    if (choice.selected)
                        AppFonts.colors.selectedBackground else Color.White
                )
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A 28dp circle holds the choice label. It is filled with primaryText and has white
            // text when selected, and uses the unselected background and default text colour
            // otherwise.
            Box(
                modifier = Modifier
                    .size(28.dp)
                    .clip(CircleShape)
                    .background(
                        if (choice.selected)
                            AppFonts.colors.primaryText else unselectedChoiceBackground
                    ),
                contentAlignment = Alignment.Center
            ) {
                // Labels longer than one character shrink so they fit the 28dp circle: "A" is
                // drawn at 16sp and "10" at 12sp.
                Text(
                    text = choice.choice,
                    color = if (choice.selected)
                        Color.White
                    else
                        AppFonts.colors.defaultText,
                    fontSize = if (1 < choice.choice.length) 12.sp else 16.sp
                )
            }
            // Fills the width left after the badge, so long sentences wrap beside it instead of
            // pushing it off the row.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp)
            ) {
                HtmlText(text = choice.sentence, textSize = 16)
            }
        }
        // Comes after every row, including the last one, and is inset 36dp from the start.
        Divider(modifier = Modifier.padding(start = 36.dp))
    }
}

/**
 * Public entry point that passes its arguments straight to the private content.
 */
@Composable
fun PersonalizeToeicPart6BottomSheet(
    uiState: PersonalizeToeicPart6QuestionUnitUiState,
    listener: ToeicPart6TestResultListener
) {
    ToeicPart6BottomSheetContent(uiState, listener)
}

@OptIn(ExperimentalPagerApi::class)
@Composable
private fun ToeicPart6BottomSheetContent(
    uiState: PersonalizeToeicPart6QuestionUnitUiState,
    listener: ToeicPart6TestResultListener
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        // The drag handle is a 32 by 4dp bar. RoundedCornerShape(50) is a percentage, so both ends
        // are fully rounded.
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
                    .background(dragHandle, shape = RoundedCornerShape(50))
            )
        }
        // Besides hiding the tabs and pager, this check keeps questions[page] from being indexed
        // on an empty list.
        if (uiState.questions.isNotEmpty()) {
            // With no arguments the pager starts on page 0. If selectedPageIndex differs, the
            // effect below scrolls to it on the first composition.
            val pagerState = rememberPagerState()
            // Report every page change to the listener.
            LaunchedEffect(pagerState) {
                // snapshotFlow emits the starting page once and then each distinct change, so the
                // listener also receives page 0 when the sheet first appears.
                snapshotFlow { pagerState.currentPage }.collect {
                    listener.onPageSelected(it)
                }
            }
            // Move the pager when the state asks for another page.
            // Keyed on the requested index, so each new request restarts the scroll and a swipe
            // is not pulled back before the state follows it. The guard inside skips the scroll
            // once the pager already shows that page. So a page the listener receives from a
            // swipe and feeds back into selectedPageIndex causes no second scroll.
            LaunchedEffect(uiState.selectedPageIndex) {
                if (pagerState.currentPage != uiState.selectedPageIndex) {
                    pagerState.scrollToPage(uiState.selectedPageIndex)
                }
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The weights split the row 5 to 1.5, so the tabs take 5/6.5, about 77%, of the
                // width and the button takes the rest before its own padding.
                Box(modifier = Modifier.weight(5f)) {
                    HorizontalPagerTabs(pagerState, uiState.questionIds)
                }
                // The button reports only onExplanationClick through notifyConfirm. Answers reach
                // the listener separately, through choice taps.
                Button(
                    onClick = {
                        notifyConfirm(listener)
                    },
                    modifier = Modifier
                        .padding(horizontal = 12.dp, vertical = 12.dp)
                        .weight(1.5f),
                    colors = ButtonDefaults.buttonColors(
                        disabledBackgroundColor = AppFonts.colors.disabledButton,
                        backgroundColor = AppFonts.colors.primaryText
                    ),
                    enabled = uiState.enableAnswer,
                    shape = CircleShape.copy(all = CornerSize(32.dp)),
                    contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp)
                ) {
                    Text(text = "")
                }
            }
            // The page count comes from questionIds, but each page reads questions[page], so
            // questions must hold at least as many entries as questionIds.
            HorizontalPager(
                count = uiState.questionIds.size,
                modifier = Modifier.fillMaxWidth(),
                state = pagerState
            ) { page ->
                LazySectionList(uiState.questions[page], listener)
            }
        }
    }
}

@OptIn(ExperimentalPagerApi::class)
@Composable
private fun HorizontalPagerTabs(
    pagerState: PagerState,
    pageTitles: List<String>
) {
    // This scope is tied to the composition, so a tab-tap animation still running is cancelled
    // when the tab row leaves the screen.
    val coroutineScope = rememberCoroutineScope()
    // The selected tab follows the pager's current page. pagerTabIndicatorOffset moves the
    // indicator with the swipe, and the 20dp padding on each side makes the bar 40dp narrower than
    // its tab.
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
                    .background(AppFonts.colors.primaryText, RoundedCornerShape(50))
            )
        }
    ) {
        pageTitles.forEachIndexed { index, title ->
            val isSelected = pagerState.currentPage == index
            // A tab tap only animates the pager; the new page reaches the listener later through
            // the snapshotFlow collector in the content.
            Tab(
                selected = isSelected,
                onClick = { coroutineScope.launch { pagerState.animateScrollToPage(index) } },
                modifier = Modifier.wrapContentWidth(),
                text = {
                    Text(
                        text = title,
                        color = if (pagerState.currentPage == index)
                            AppFonts.colors.primaryText
                        else
                            AppFonts.colors.secondaryText
                    )
                }
            )
        }
    }
}

/**
 * Connects the confirm button to the listener, which receives an explanation request with no page
 * or choice data.
 */
private fun notifyConfirm(
    listener: ToeicPart6TestResultListener
) {
    listener.onExplanationClick()
}
