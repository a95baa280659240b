/*
 * Renders a bottom sheet with a drag handle, a header row of pager tabs beside an answer button,
 * and a horizontal pager whose pages each list the choices of one question. State flows down from
 * L7QuestionUnitUiState, and user actions flow back up through callbacks. Tapping a choice calls
 * onClickChoice with its question and choice, the button calls onClickAnswer, and every change of
 * the pager's current page is reported through onPageSelected. The pager position is kept in step
 * both ways: swipes are reported outward, and a new selectedPageIndex scrolls the pager to that
 * page.
 */
package ui.ixsanex.l7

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
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import link.prirovex.mikanandroid.compose.theme.accentColor
import link.prirovex.mikanandroid.compose.theme.ChoiceLabelBackgroundColor
import link.prirovex.mikanandroid.compose.theme.ChoiceLabelTextColor
import link.prirovex.mikanandroid.compose.theme.ChoiceSentenceTextColor
import link.prirovex.mikanandroid.compose.theme.DisabledButtonColor
import link.prirovex.mikanandroid.compose.theme.SelectedChoiceBackgroundColor
import link.prirovex.mikanandroid.compose.theme.SheetHandleColor

/**
 * Lists the choices of one question, one tappable row per choice with an inset divider under each,
 * then a full-width divider after the last row; animateContentSize animates changes in the list's
 * size.
 */
@Composable
private fun ChoiceList(
    uiState: L7QuestionUiState,
    onClickChoice: (question: L7QuestionUiState, choice: L7QuestionUiState.ChoiceUiState) -> Unit
) {
    LazyColumn(
        modifier = Modifier
            .fillMaxWidth()
            .animateContentSize()
    ) {
        // No key is given, so rows are identified by their position in choices, and a tap passes
        // the whole question together with the tapped choice.
        items(uiState.choices) { choice ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(
                        indication = ripple(),
                        interactionSource = remember { MutableInteractionSource() },
                        onClick = { onClickChoice(uiState, choice) },
                    )
                    .background(
                        color = if (choice.selected) {
                            // Only selected rows get the highlight; the others pass
                            // Color.Unspecified instead of a fill color.
                            SelectedChoiceBackgroundColor
                        } else {
                            Color.Unspecified
                        },
                    )
                    .padding(16.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A 28dp circular badge holds the choice label, filled with the accent color when
                // selected and with the label background otherwise.
                Box(
                    modifier = Modifier
                        .size(28.dp)
                        .clip(CircleShape)
                        .background(
                            color = if (choice.selected) {
                                accentColor()
                            } else {
                                ChoiceLabelBackgroundColor
                            },
                        ),
                    contentAlignment = Alignment.Center,
                ) {
                    // Selected labels pass Color.Unspecified, so Text falls back to its default
                    // content color. Skip choices are drawn at 12sp instead of 16sp.
                    Text(
                        text = choice.choiceText,
                        color = if (choice.selected) Color.Unspecified else ChoiceLabelTextColor,
                        fontSize = if (choice.skip) 12.sp else 16.sp,
                    )
                }
                // The sentence takes the rest of the row's width, with 12dp of horizontal padding
                // separating it from the badge.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 12.dp)
                ) {
                    Text(
                        text = choice.sentence,
                        color = ChoiceSentenceTextColor,
                        fontSize = 16.sp,
                    )
                }
            }
            Divider(modifier = Modifier.padding(start = 36.dp))
        }
        // Added as one extra item after all choices, so the list ends with a full-width divider.
        item {
            Divider()
        }
    }
}

/**
 * Module-visible entry point that passes all four arguments unchanged to the private
 * implementation.
 */
@Composable
internal fun BottomSheetContent(
    uiState: L7QuestionUnitUiState,
    onClickChoice: (question: L7QuestionUiState, choice: L7QuestionUiState.ChoiceUiState) -> Unit,
    onClickAnswer: () -> Unit,
    onPageSelected: (Int) -> Unit,
) {
    L7BottomSheetContent(
        uiState = uiState,
        onClickChoice = onClickChoice,
        onClickAnswer = onClickAnswer,
        onPageSelected = onPageSelected,
    )
}

@Composable
@OptIn(ExperimentalPagerApi::class)
private fun L7BottomSheetContent(
    uiState: L7QuestionUnitUiState,
    onClickChoice: (question: L7QuestionUiState, choice: L7QuestionUiState.ChoiceUiState) -> Unit,
    onClickAnswer: () -> Unit,
    onPageSelected: (Int) -> Unit,
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        // The drag handle is a centered 32x4dp bar; RoundedCornerShape(50) rounds each corner by
        // 50 percent, so both ends are fully round.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 4.dp),
            contentAlignment = Alignment.Center,
        ) {
            Box(
                modifier = Modifier
                    .width(32.dp)
                    .height(4.dp)
                    .background(
                        color = SheetHandleColor,
                        shape = RoundedCornerShape(50),
                    )
            )
        }
        // With no questions, only the handle is shown: the pager state, tabs, button and pager are
        // not composed at all.
        if (uiState.questions.isNotEmpty()) {
            // The pager starts on page 0, and the selection effect below moves it if
            // selectedPageIndex differs.
            val pagerState = rememberPagerState()
            // Keyed on the remembered pagerState, so the effect is launched once. snapshotFlow
            // emits the current page at start and again on each change, so onPageSelected also
            // receives 0 when the pager first appears.
            LaunchedEffect(pagerState) {
                snapshotFlow { pagerState.currentPage }.collect { page ->
                    onPageSelected(page)
                }
            }
            // Move the pager when the selected page in the state differs from the shown one
            // Keyed on the target index, so a new selection restarts the scroll while an unchanged
            // one does not relaunch on every recomposition. The check sits inside the effect, so
            // the animation is not cancelled when the pager reaches the target page midway.
            LaunchedEffect(uiState.selectedPageIndex) {
                // For example, if selectedPageIndex becomes 2 while page 0 is shown, the pager
                // animates to page 2, and the collector above then reports 2 through
                // onPageSelected.
                if (pagerState.currentPage != uiState.selectedPageIndex) {
                    pagerState.animateScrollToPage(uiState.selectedPageIndex)
                }
            }
            // The weights split the row 5 to 1.5: the tabs get about 77 percent of the width
            // (5/6.5) and the button about 23 percent (1.5/6.5).
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(modifier = Modifier.weight(5f)) {
                    // The tabs share pagerState with the pager, so they follow swipes; there is
                    // one title per question, taken from displayIds.
                    L7HorizontalPagerTabs(pagerState = pagerState, pagerTitles = uiState.displayIds)
                }
                Box(
                    modifier = Modifier
                        .padding(vertical = 12.dp)
                        .weight(1.5f),
                    contentAlignment = Alignment.Center,
                ) {
                    // Enabled only while enableAnswer is true. When disabled, it shows
                    // DisabledButtonColor instead of the accent color.
                    Button(
                        onClick = onClickAnswer,
                        enabled = uiState.enableAnswer,
                        shape = CircleShape.copy(all = CornerSize(32.dp)),
                        colors = ButtonDefaults.buttonColors(
                            disabledBackgroundColor = DisabledButtonColor,
                            backgroundColor = accentColor(),
                        ),
                        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
                    ) {
                        Text(text = "回答する")
                    }
                }
            }
            // The page count is displayIds.size, which equals questions.size because displayIds
            // maps questions, so questions[page] stays in range.
            HorizontalPager(
                count = uiState.displayIds.size,
                modifier = Modifier.fillMaxWidth(),
                state = pagerState,
            ) { page ->
                ChoiceList(uiState.questions[page], onClickChoice)
            }
        }
    }
}
