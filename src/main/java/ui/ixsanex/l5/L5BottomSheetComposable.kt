/*
 * Draws a bottom sheet with a drag handle, a row of question tabs beside a "Next" button, and a
 * horizontal pager whose pages each list the choices of one question. The current page is synced
 * both ways: pager moves are reported through onPageSelected, and changes to
 * uiState.selectedPageIndex scroll the pager. Taps on a choice pass both the question state and
 * the tapped choice to onClickChoice. Selection colours and the button's enabled flag come only
 * from uiState, so a tap changes the look only once the caller supplies new state.
 */
package ui.ixsanex.l5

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
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.CircleShape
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import link.prirovex.mikanandroid.compose.theme.accentColor
import link.prirovex.mikanandroid.compose.theme.handleColor
import link.prirovex.mikanandroid.compose.theme.neutralColor
import link.prirovex.mikanandroid.compose.theme.onAccentColor
import link.prirovex.mikanandroid.compose.theme.choiceTextColor
import link.prirovex.mikanandroid.compose.theme.sentenceColor
import link.prirovex.mikanandroid.compose.theme.selectedColor

/**
 * Holds one question's choices; animateContentSize animates the height when the item count or item
 * sizes change between compositions.
 */
@Composable
private fun LazyChoiceList(
    uiState: L5QuestionUiState,
    onClickChoice: (L5QuestionUiState, L5QuestionUiState.Choice) -> Unit
) {
    LazyColumn(
        modifier = Modifier
            .fillMaxWidth()
            .animateContentSize()
    ) {
        // The LazyColumn receiver is passed on as scope, so the item definitions below can sit in
        // a plain function outside the composable.
        choiceListItems(
            uiState = uiState,
            onClickChoice = onClickChoice,
            scope = this,
        )
    }
}

/**
 * Adds one row per choice, then a 12dp spacer item. An empty choice list yields only the spacer.
 */
private fun choiceListItems(
    uiState: L5QuestionUiState,
    onClickChoice: (L5QuestionUiState, L5QuestionUiState.Choice) -> Unit,
    scope: LazyListScope
) {
    val choices = uiState.choices
    scope.items(
        count = choices.size,
    ) { index ->
        val choice = choices[index]
        // The ripple and interaction source are created per item. Because remember sits inside the
        // item lambda, each row keeps its own interaction source for as long as that item stays
        // composed.
        val indication = ripple()
        val interactionSource = remember { MutableInteractionSource() }
        // Selected rows get the selected background and an accent badge with white text.
        // Unselected rows get a white background and a neutral badge.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(
                    interactionSource = interactionSource,
                    indication = indication,
                    onClick = {
                        onClickChoice(
                            uiState,
                            choice
                        )
                    }
                )
                .background(
                    color = if (choice.selected) {
                        selectedColor()
                    } else {
                        Color.White
                    }
                )
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            val choiceColor = if (choice.selected) {
                accentColor()
            } else {
                neutralColor()
            }
            Box(
                modifier = Modifier
                    .size(28.dp)
                    .clip(CircleShape)
                    .background(choiceColor),
                contentAlignment = Alignment.Center
            ) {
                // Skip choices use 12sp instead of 16sp so their badge text fits the 28dp circle.
                Text(
                    text = choice.choice,
                    color = if (choice.selected) {
                        Color.White
                    } else {
                        choiceTextColor()
                    },
                    fontSize = if (choice.isSkip) {
                        12.sp
                    } else {
                        16.sp
                    }
                )
            }
            // fillMaxWidth plus horizontal padding lets the sentence take the rest of the row and
            // wrap rather than push past it.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp)
            ) {
                Text(
                    text = choice.sentence,
                    color = sentenceColor(),
                    fontSize = 16.sp
                )
            }
        }
        // The 36dp start inset starts each divider to the right of the left edge instead of
        // running the full row width.
        Divider(
            modifier = Modifier.padding(start = 36.dp)
        )
    }
    // An empty 12dp Column adds space after the last choice.
    scope.item {
        Column(modifier = Modifier.height(12.dp)) {

        }
    }
}

/**
 * Public entry point that hands every argument unchanged to the private content composable.
 */
@Composable
fun L5BottomSheet(
    uiState: L5QuestionUnitUiState,
    onClickChoice: (L5QuestionUiState, L5QuestionUiState.Choice) -> Unit,
    onClickAnswer: () -> Unit,
    onPageSelected: (Int) -> Unit
) {
    L5BottomSheetContent(
        uiState,
        onClickChoice,
        onClickAnswer,
        onPageSelected
    )
}

@OptIn(ExperimentalPagerApi::class)
@Composable
private fun L5BottomSheetContent(
    uiState: L5QuestionUnitUiState,
    onClickChoice: (L5QuestionUiState, L5QuestionUiState.Choice) -> Unit,
    onClickAnswer: () -> Unit,
    onPageSelected: (Int) -> Unit
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top
    ) {
        // Centred 32×4dp pill used as the sheet's drag handle; RoundedCornerShape(50) rounds each
        // end into a half circle.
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
                    .background(handleColor(), RoundedCornerShape(50))
            )
        }
        // With no questions, only the handle is drawn: there is no pager state, no page syncing
        // and no tabs or button.
        if (uiState.questions.isNotEmpty()) {
            val pagerState = rememberPagerState()
            // Keyed on pagerState, so this collector starts once per pager state. snapshotFlow
            // sends the first page at once, then each new currentPage value, and every value
            // reaches onPageSelected.
            LaunchedEffect(pagerState) {
                snapshotFlow { pagerState.currentPage }.collect {
                    onPageSelected(it)
                }
            }
            // Follow a page selection made outside the pager. The check sits inside the effect,
            // so the animation is not cancelled when the pager reaches the target page midway.
            LaunchedEffect(uiState.selectedPageIndex) {
                if (pagerState.currentPage != uiState.selectedPageIndex) {
                    pagerState.animateScrollToPage(uiState.selectedPageIndex)
                }
            }
            // The weights split the row width 5 : 1.5, so the tabs get about 77% (5 / 6.5) and the
            // button box about 23%.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    modifier = Modifier.weight(5f)
                ) {
                    L5HorizontalPagerTabs(
                        pagerState = pagerState,
                        pagerTitles = uiState.displayIds,
                    )
                }
                Box(
                    modifier = Modifier
                        .padding(vertical = 12.dp)
                        .weight(1.5f),
                    contentAlignment = Alignment.Center
                ) {
                    // Tapping calls onClickAnswer directly. While enableAnswer is false, the
                    // button is disabled and shows the disabled background.
                    Button(
                        onClick = onClickAnswer,
                        enabled = uiState.enableAnswer,
                        colors = ButtonDefaults.buttonColors(
                            backgroundColor = accentColor(),
                            disabledBackgroundColor = onAccentColor(),
                        ),
                        shape = RoundedCornerShape(32.dp),
                        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp)
                    ) {
                        Text(
                            modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
                            text = "Next",
                            color = onAccentColor(),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center
                        )
                    }
                }
            }
            // The page count comes from displayIds, but each page reads questions[page], so
            // questions needs at least as many entries as displayIds. For example, 3 ids need
            // questions at indices 0 to 2.
            HorizontalPager(
                modifier = Modifier.fillMaxWidth(),
                count = uiState.displayIds.size,
                state = pagerState
            ) { page ->
                LazyChoiceList(
                    uiState = uiState.questions[page],
                    onClickChoice = onClickChoice
                )
            }
        }
    }
}
