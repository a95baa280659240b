/*
 * Draws the bottom sheet for a unit of several questions: a drag handle, a row with page tabs and
 * an answer button, and a horizontal pager with one scrollable choice list per question. All data
 * comes down from ToeicPart3AndPart4QuestionUnitUiState, and user actions go up only through the
 * three callbacks; apart from the pager state, the composables hold no state of their own. The
 * shown page and uiState.selectedPageIndex are synced both ways. Settled pages are reported
 * through onPageSelected, and a new selectedPageIndex scrolls the pager.
 */
package app.toeic.part3and4

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import link.prirovex.mikanandroid.compose.theme.border
import link.prirovex.mikanandroid.compose.theme.circleBackground
import link.prirovex.mikanandroid.compose.theme.disabledBackground
import link.prirovex.mikanandroid.compose.theme.primary
import link.prirovex.mikanandroid.compose.theme.selectedBackground
import link.prirovex.mikanandroid.compose.theme.textPrimary
import link.prirovex.mikanandroid.compose.theme.textSecondary

/**
 * Shows one question's sentence and then its choices. Highlighting comes only from
 * choice.selected, so a tap changes nothing on screen until the caller updates the state it passes
 * back in.
 */
@Composable
private fun ChoiceListContent(
    question: ToeicPart3AndPart4QuestionUiState,
    onClickChoice: (ToeicPart3AndPart4QuestionUiState, ToeicPart3AndPart4QuestionUiState.Choice) -> Unit,
) {
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
    ) {
        // The sentence is its own first list item, so it scrolls away with the choices instead of
        // staying pinned above them.
        item {
            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 20.dp, top = 12.dp, end = 20.dp, bottom = 12.dp),
                text = question.sentence,
                color = textPrimary,
                fontSize = 20.sp,
            )
        }
        // No key is given, so rows are tracked by position in question.choices.
        items(question.choices) { choice ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(
                        indication = ripple(),
                        interactionSource = remember { MutableInteractionSource() },
                    ) {
                        // Both the question and the choice are passed, so one shared handler can
                        // tell which page's question was answered.
                        onClickChoice(question, choice)
                    }
                    .background(if (choice.selected) selectedBackground else Color.White)
                    .padding(16.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Round mark with the choice label
                Box(
                    modifier = Modifier
                        .size(28.dp)
                        .clip(CircleShape)
                        .background(if (choice.selected) primary else circleBackground),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = choice.choice,
                        color = if (choice.selected) Color.White else textSecondary,
                        fontSize = if (choice.isSkip) 12.sp else 16.sp,
                    )
                }
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 12.dp),
                ) {
                    // The sentence box fills the rest of the row width after the 28.dp mark.
                    Text(
                        text = choice.sentence,
                        color = textPrimary,
                        fontSize = 16.sp,
                    )
                }
            }
            // The 36.dp start inset leaves the divider's left end short of the row's left edge.
            Divider(modifier = Modifier.padding(start = 36.dp))
        }
        item {
            // Leaves empty space after the last choice so it does not sit flush against the
            // sheet's bottom edge.
            Spacer(modifier = Modifier.height(12.dp))
        }
    }
}

/**
 * Public entry point that only forwards to BottomSheetContentBody, so the pager opt-in stays on
 * the private function.
 */
@Composable
fun BottomSheetContent(
    uiState: ToeicPart3AndPart4QuestionUnitUiState,
    onClickChoice: (ToeicPart3AndPart4QuestionUiState, ToeicPart3AndPart4QuestionUiState.Choice) -> Unit,
    onClickAnswer: () -> Unit,
    onPageSelected: (Int) -> Unit,
) {
    BottomSheetContentBody(
        uiState = uiState,
        onClickChoice = onClickChoice,
        onClickAnswer = onClickAnswer,
        onPageSelected = onPageSelected,
    )
}

/**
 * The opt-in is needed because rememberPagerState and HorizontalPager come from the experimental
 * Accompanist pager API.
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
private fun BottomSheetContentBody(
    uiState: ToeicPart3AndPart4QuestionUnitUiState,
    onClickChoice: (ToeicPart3AndPart4QuestionUiState, ToeicPart3AndPart4QuestionUiState.Choice) -> Unit,
    onClickAnswer: () -> Unit,
    onPageSelected: (Int) -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
    ) {
        // BottomSheet大小調整バー
        Box(
            Modifier
                .fillMaxWidth()
                .padding(vertical = 4.dp),
            contentAlignment = Alignment.Center,
        ) {
            // Drag handle of 32 by 4 dp. RoundedCornerShape(50) rounds each corner by 50 percent,
            // which gives a pill shape.
            Box(
                modifier = Modifier
                    .width(32.dp)
                    .height(4.dp)
                    .background(
                        color = border,
                        shape = RoundedCornerShape(50),
                    ),
            )
        }

        // With an empty question list, only the handle is drawn. No pager state is created and
        // onPageSelected is never called.
        if (uiState.questions.isNotEmpty()) {
            // The pager state starts at its default first page, not at selectedPageIndex. The
            // second effect below moves it when the two differ.
            val pagerState = rememberPagerState()
            // Keyed on pagerState, so this collector starts once for that state and is not
            // restarted on recomposition. snapshotFlow emits the current page at start and again
            // on each change once no scroll is in progress, so the caller hears about both swipes
            // and programmatic scrolls, not the pages passed on the way.
            LaunchedEffect(pagerState) {
                // Example: a drag that starts on page 1 and is released back on page 1 emits null
                // while moving, which is filtered out, and then 1 again, which
                // distinctUntilChanged drops. A swipe from 0 to 2 reports only 2.
                snapshotFlow { if (pagerState.isScrollInProgress) null else pagerState.currentPage }
                    .filterNotNull()
                    .distinctUntilChanged()
                    .collect {
                        // Because the effect is keyed only on pagerState, this calls the
                        // onPageSelected lambda captured when the collector started.
                        onPageSelected(it)
                    }
            }

            // Moves the pager when the page in the state differs from the shown one
            // The guard and the key together make sure an animation is launched only when the
            // shown page and the state value differ. A new target value cancels an animation
            // still running and starts a new one. The guard sits inside the effect, so the
            // animation is not cancelled when the pager passes the target's page on the way.
            LaunchedEffect(uiState.selectedPageIndex) {
                // Example: selectedPageIndex 3 with page 1 shown animates to 3. If the caller sets
                // selectedPageIndex to the page just reported from a swipe, the two already match,
                // so no scroll starts.
                if (pagerState.currentPage != uiState.selectedPageIndex) {
                    pagerState.animateScrollToPage(uiState.selectedPageIndex)
                }
            }

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Weights 5 and 1.5 give the tabs 5/6.5, about 77 percent of the row, and the
                // answer button the rest.
                Box(
                    modifier = Modifier.weight(5f),
                ) {
                    // The tabs share the pager's state, so the selected tab follows the shown
                    // page. There is one title per entry in questionIds.
                    HorizontalPagerTabs(
                        pagerState = pagerState,
                        pagerTitles = uiState.questionIds,
                    )
                }
                Box(
                    modifier = Modifier
                        .padding(vertical = 12.dp)
                        .weight(1.5f),
                    contentAlignment = Alignment.Center,
                ) {
                    // Whether the answer button can be pressed is decided only by
                    // uiState.enableAnswer.
                    Button(
                        onClick = onClickAnswer,
                        enabled = uiState.enableAnswer,
                        shape = CircleShape.copy(all = CornerSize(32.dp)),
                        colors = ButtonDefaults.buttonColors(
                            backgroundColor = primary,
                            disabledBackgroundColor = disabledBackground,
                        ),
                        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
                        content = ToeicResultComposables.buttonContent,
                    )
                }
            }

            // The page count comes from questionIds, but each page reads questions[page]. The two
            // lists must have the same length and order, so tab i labels the page showing
            // questions[i].
            HorizontalPager(
                count = uiState.questionIds.size,
                state = pagerState,
                modifier = Modifier.fillMaxWidth(),
            ) { page ->
                val question = uiState.questions[page]
                // Choice taps from every page go to the same onClickChoice, together with the
                // question they belong to.
                ChoiceListContent(
                    question = question,
                    onClickChoice = onClickChoice,
                )
            }
        }
    }
}
