/*
 * Draws the result sheet's list of answer choices for the first question of the current question
 * unit, coloring each choice by whether it is correct, whether it was picked, and whether the
 * question was missed or skipped. ResultScreen forwards to ResultContent, which reads the unit
 * list and index from R1UiState, draws a handle bar and hands the chosen question to ResultItems
 * inside a LazyColumn. ResultItems emits one lazy item per choice. Tapping a row reports the
 * question and choice through TestResultListener.onChoiceSelected unless the state is loading or
 * the unit is already answered. The row background, the mark and the label color are picked by the
 * same two conditions, so they stay consistent.
 */
package ui.ixsanex.r1

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.compose.theme.ChoiceBackgroundColor
import link.prirovex.mikanandroid.compose.theme.ChoiceLabelColor
import link.prirovex.mikanandroid.compose.theme.ChoiceMarkColor
import link.prirovex.mikanandroid.compose.theme.CorrectChoiceBackgroundColor
import link.prirovex.mikanandroid.compose.theme.CorrectChoiceMarkColor
import link.prirovex.mikanandroid.compose.theme.HandleBarColor
import link.prirovex.mikanandroid.compose.theme.IncorrectChoiceBackgroundColor
import link.prirovex.mikanandroid.compose.theme.IncorrectChoiceMarkColor
import link.prirovex.mikanandroid.ui.toeic.ShowText
import kotlin.collections.lastIndex

@Composable
fun ResultScreen(
    uiState: R1UiState,
    listener: TestResultListener,
) {
    // Adds nothing of its own; all drawing happens in ResultContent.
    ResultContent(uiState, listener)
}

@Composable
private fun ResultContent(
    uiState: R1UiState,
    listener: TestResultListener,
) {
    // Keyed on uiState, so the cached list is read again whenever a different state arrives.
    val questionUnitUiStates =
        remember (uiState) { uiState.questionUnitUiStates }
    // An empty unit list draws nothing, which also keeps the index lookup below from running
    // against an empty list.
    if (questionUnitUiStates.isEmpty()) return
    val currentQuestionUnitIndex =
        remember (uiState) { uiState.currentQuestionUnitIndex }
    // Only questions[0] is shown; the index must be in range and the unit must have at least one
    // question, or this lookup throws.
    val currentQuestion = questionUnitUiStates[currentQuestionUnitIndex].questions[0]

    Column (Modifier.fillMaxWidth()) {
        // Handle bar at the top of the sheet
        Box(
            Modifier
                .fillMaxWidth()
                .padding(vertical = 4.dp),
            contentAlignment = Alignment.Center,
        ) {
            // RoundedCornerShape(50) rounds by 50 percent, so the 32x4dp bar gets fully round
            // ends.
            Box(
                Modifier
                    .width(32.dp)
                    .height(4.dp)
                    .background(HandleBarColor, RoundedCornerShape(50))
            )
        }
        // animateContentSize animates the list's height when its measured size changes, such as
        // when the number of choices differs.
        LazyColumn(
            Modifier
                .fillMaxWidth()
                .animateContentSize()
        ) {
            // As a LazyListScope extension, ResultItems adds its items straight into this
            // LazyColumn's content.
            ResultItems(
                currentQuestion,
                uiState,
                listener,
            )
        }
    }
}

private fun LazyListScope.ResultItems(
    currentQuestion: R1QuestionUiState,
    uiState: R1UiState,
    listener: TestResultListener,
) {
    val choices = currentQuestion.choices
    // Each lazy item holds one choice's row and its divider, plus a trailing spacer for the last
    // choice.
    items(choices.size) { index ->
        val choice = choices[index]
        Row(
            Modifier
                .fillMaxWidth()
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(),
                ) {
                    // Taps are ignored while loading or once the unit has been answered
                    if (uiState.isLoading) return@clickable
                    val unitState = uiState.currentQuestionUnitState
                    val testResultType = unitState?.r1TestResultType
                    // A missing unit state or result type counts as not answered, so the tap still
                    // goes through.
                    if (testResultType != null && testResultType.isAnswered()) return@clickable
                    listener.onChoiceSelected(
                        currentQuestion,
                        choice,
                    )
                }
                .background(
                    if ((choice.selected ||
                            currentQuestion.isIncorrectOrSkipped) && choice.isCorrect
                    ) {
                        // Reached when a choice is correct and was either selected or the question
                        // was incorrect or skipped. For example, if B was picked and C is correct
                        // on a missed question, C lands here.
                        CorrectChoiceBackgroundColor
                    } else if (
                        currentQuestion.isIncorrectOrSkipped && choice.selected) {
                        // In the same example, the picked but wrong B lands here; A and D fall
                        // through to the default.
                        IncorrectChoiceBackgroundColor
                    } else {
                        ChoiceBackgroundColor
                    }
                )
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                Modifier
                    .size(28.dp)
                    .clip(CircleShape)
                    .background(
                        if ((choice.selected ||
                                currentQuestion.isIncorrectOrSkipped) && choice.isCorrect
                        ) {
                            // Uses the same conditions as the row background, so the mark's color
                            // follows the row's state.
                            CorrectChoiceMarkColor
                        } else if (
                            currentQuestion.isIncorrectOrSkipped && choice.selected) {
                            IncorrectChoiceMarkColor
                        } else {
                            ChoiceMarkColor
                        }
                    ),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    choice.choice,
                    color = if ((choice.selected ||
                            currentQuestion.isIncorrectOrSkipped) && choice.isCorrect
                    ) {
                        // The label turns white in both highlighted cases and keeps
                        // ChoiceLabelColor otherwise.
                        Color.White
                    } else if (
                        currentQuestion.isIncorrectOrSkipped && choice.selected) {
                        Color.White
                    } else {
                        ChoiceLabelColor
                    },
                    fontSize = if (1 < choice.choice.length) {
                        12.sp
                    } else {
                        16.sp
                    },
                )
            }
            Box(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp)
            ) {
                ShowText(
                    text = choice.sentence,
                    textSize = 16,
                )
            }
        }
        Divider(
            Modifier.padding(
                start = 36.dp
            )
        )
        // With four choices, lastIndex is 3, so only the fourth item gets the 16dp bottom space.
        if (index == choices.lastIndex) Spacer(Modifier.size(16.dp))
    }
}
