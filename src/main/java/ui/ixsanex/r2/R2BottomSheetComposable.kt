/*
 * Builds a bottom sheet for R2 questions: a drag handle, a row of question-id tabs with an
 * explanation button, and a pager with one list of choices per question. A single pager state
 * links the parts. Tabs read and scroll it, swipes change it, a collector reports every current
 * page to listener.onPageSelected, and an effect scrolls it when uiState.selectedPageIndex points
 * elsewhere. Choice taps go to listener.onAnswerSelected. The sheet keeps no answer or page data
 * of its own; it redraws from whatever state is passed in.
 */
package ui.ixsanex.r2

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
import link.prirovex.mikanandroid.compose.theme.ChoiceCircleColor
import link.prirovex.mikanandroid.compose.theme.DisabledColor
import link.prirovex.mikanandroid.compose.theme.HandleColor
import link.prirovex.mikanandroid.compose.theme.HighlightColor
import link.prirovex.mikanandroid.compose.theme.PrimaryColor
import link.prirovex.mikanandroid.compose.theme.SelectedBackgroundColor
import link.prirovex.mikanandroid.compose.theme.SubTextColor
import link.prirovex.mikanandroid.compose.theme.TextColor
import link.prirovex.mikanandroid.ui.toeic.ShowText
import link.prirovex.mikanandroid.ui.toeic.HtmlView

/**
 * Draws one question's choices as rows. Each row's background, circle colour and label colour come
 * only from choice.selected, so a tap shows up only once the caller supplies new state.
 */
@Composable
private fun LazyItemList(uiState: R2QuestionUiState, listener: ExplanationListener) {
    LazyColumn(
        modifier = Modifier
            .fillMaxWidth()
            .animateContentSize()
    ) {
        // Rows are matched by position because no key is given. A choice's row is therefore the
        // one at the same index in uiState.choices.
        items(uiState.choices) { choice ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(
                        indication = ripple(),
                        interactionSource = remember { MutableInteractionSource() }
                    ) {
                        // Both the question state and the tapped choice are passed on, so the
                        // listener knows which question the choice belongs to; selection is not
                        // changed here.
                        listener.onAnswerSelected(uiState, choice)
                    }
                    .background(
                        if (choice.selected) SelectedBackgroundColor else Color.White
                    )
                    .padding(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The 28 dp circle holds the choice label; for a skip choice the label drops from
                // 16 sp to 12 sp.
                Box(
                    modifier = Modifier
                        .size(28.dp)
                        .clip(CircleShape)
                        .background(
                            if (choice.selected) PrimaryColor else ChoiceCircleColor
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = choice.choice,
                        color = if (choice.selected) Color.White else TextColor,
                        fontSize = if (choice.isSkip) 12.sp else 16.sp
                    )
                }
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 12.dp)
                ) {
                    ShowText(
                        text = choice.sentence,
                        textSize = 16
                    )
                }
            }
            // The divider is indented 36 dp from the start and follows every row, including the
            // last.
            Divider(modifier = Modifier.padding(start = 36.dp))
        }
    }
}

/**
 * Tab strip bound to the pager: selection, indicator position and label colour are all read from
 * pagerState.currentPage, so swipes move the tabs without extra state.
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
private fun HorizontalPagerTabs(
    pagerState: PagerState,
    pageTitles: List<String>
) {

    val scope = rememberCoroutineScope()

    // edgePadding of 0 dp lets the first tab start flush with the row's edge.
    ScrollableTabRow(
        selectedTabIndex = pagerState.currentPage,
        modifier = Modifier.wrapContentWidth(),
        backgroundColor = Color.White,
        edgePadding = 0.dp,
        indicator = { tabPositions ->
            Box(
                Modifier
                    .pagerTabIndicatorOffset(pagerState, tabPositions)
                    .height(4.dp)
                    .padding(start = 20.dp, end = 20.dp)
                    .background(
                        HighlightColor,
                        RoundedCornerShape(50)
                    )
            )
        }
    ) {
        // The list index doubles as the page index, so titles must be in the same order as the
        // pager's pages.
        pageTitles.forEachIndexed { index, title ->
            Tab(
                selected = pagerState.currentPage == index,
                onClick = {
                    scope.launch {
                        // animateScrollToPage suspends, so it runs in the composition's scope;
                        // that scope is cancelled when this composable leaves the screen.
                        pagerState.animateScrollToPage(index)
                    }
                },
                modifier = Modifier.wrapContentWidth(),
                text = {
                    Text(
                        text = title,
                        color = if (pagerState.currentPage == index) HighlightColor else SubTextColor
                    )
                }
            )
        }
    }
}

/**
 * Public entry point; it only passes its arguments to the private content function.
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
fun R2BottomSheet(
    uiState: R2QuestionUnitUiState,
    listener: ExplanationListener
) {
    R2BottomSheetContent(uiState, listener)
}

@OptIn(ExperimentalPagerApi::class)
@Composable
private fun R2BottomSheetContent(
    uiState: R2QuestionUnitUiState,
    listener: ExplanationListener
) {
    // The column stacks, from top to bottom, the handle, the tab and button row, and the pager.
    Column(modifier = Modifier.fillMaxWidth()) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 4.dp),
            contentAlignment = Alignment.Center
        ) {
            // Handle bar, 32 by 4 dp, with fully rounded ends because RoundedCornerShape(50) is a
            // percentage.
            Box(
                modifier = Modifier
                    .width(32.dp)
                    .height(4.dp)
                    .background(HandleColor, RoundedCornerShape(50))
            )
        }

        // With no questions only the handle is shown. Because the pager state is remembered inside
        // this branch, it starts again at page 0 if questions empties and then fills again.
        if (uiState.questions.isNotEmpty()) {

            val pagerState = rememberPagerState()
            // Keyed on the remembered state, so this collector starts once. snapshotFlow emits the
            // current page straight away and again whenever it changes to a different value, so
            // the listener also hears page 0 at the start.
            LaunchedEffect(pagerState) {
                snapshotFlow { pagerState.currentPage }.collect { page ->
                    listener.onPageSelected(page)
                }
            }

            // Move the pager when the selected page changes from outside
            // Keyed on selectedPageIndex, so a new index cancels any pending scroll and starts
            // one for the new target. It scrolls only while the pager is off target and not
            // already being scrolled, so swipes and tab taps are left to finish.
            LaunchedEffect(uiState.selectedPageIndex) {
                // For example, if selectedPageIndex becomes 2 while the pager rests on 0, this
                // jumps to page 2 without animation. The collector above then reports 2 back
                // through onPageSelected.
                if (!pagerState.isScrollInProgress &&
                    pagerState.currentPage != uiState.selectedPageIndex
                ) {
                    pagerState.scrollToPage(uiState.selectedPageIndex)
                }
            }

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Both row children are weighted, so the tabs get 5 / 6.5 ≈ 77% of the width and
                // the button gets 1.5 / 6.5 ≈ 23%; the button's padding sits inside that share.
                Box(modifier = Modifier.weight(5f)) {
                    // Tab titles are the question ids, one tab per page.
                    HorizontalPagerTabs(
                        pagerState,
                        uiState.questionIds
                    )
                }
                // The button is usable only while uiState.enableAnswer is true; its click passes
                // no page or question to the listener.
                Button(
                    onClick = { listener.onExplanationClicked() },
                    modifier = Modifier
                        .padding(horizontal = 12.dp, vertical = 12.dp)
                        .weight(1.5f),
                    enabled = uiState.enableAnswer,
                    shape = RoundedCornerShape(32.dp),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = PrimaryColor,
                        disabledBackgroundColor = DisabledColor
                    ),
                    contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp)
                ) {
                    // The label comes from R2ComposableSingletons.buttonContent, which receives
                    // the button's RowScope.
                    R2ComposableSingletons.buttonContent(this)
                }
            }

            // The page count comes from questionIds while the page content indexes questions, so
            // every index below questionIds.size must also exist in questions.
            HorizontalPager(
                count = uiState.questionIds.size,
                modifier = Modifier.fillMaxWidth(),
                state = pagerState
            ) { page ->
                LazyItemList(uiState.questions[page], listener)
            }
        }
    }
}
