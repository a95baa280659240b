/*
 * Renders a sheet of answer choices for the current question unit and forwards taps to a
 * QuestionListener. QuestionScreen delegates to QuestionContent, which takes the first question of
 * the unit at the current index from ExplainSheetUiState and draws a drag handle above a
 * LazyColumn. buildChoiceList emits one row per choice and colors it from the choice's selected
 * and isCorrect flags and the question's isIncorrectOrSkip flag. Taps are dropped while loading or
 * once the current unit's result is answered; otherwise they go to onChoiceSelected.
 */
package ui.ixsanex.r6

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
import androidx.compose.foundation.lazy.itemsIndexed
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
import link.prirovex.mikanandroid.compose.theme.ChoiceBackground
import link.prirovex.mikanandroid.compose.theme.ChoiceCorrectBackground
import link.prirovex.mikanandroid.compose.theme.ChoiceIncorrectBackground
import link.prirovex.mikanandroid.compose.theme.ChoiceMark
import link.prirovex.mikanandroid.compose.theme.ChoiceMarkCorrect
import link.prirovex.mikanandroid.compose.theme.ChoiceMarkIncorrect
import link.prirovex.mikanandroid.compose.theme.ChoiceMarkText
import link.prirovex.mikanandroid.compose.theme.SheetHandle
import link.prirovex.mikanandroid.ui.toeic.ShowText

@Composable
fun QuestionScreen(uiState: ExplainSheetUiState, listener: QuestionListener) {
    QuestionContent(uiState = uiState, listener = listener)
}

@Composable
private fun QuestionContent(uiState: ExplainSheetUiState, listener: QuestionListener) {
    // remember keyed on uiState reruns only when a non-equal uiState arrives; an empty list
    // returns before any indexing, so nothing is drawn.
    val questions = remember(uiState) { uiState.questionUnitUiStates }
    if (questions.isEmpty()) return
    val currentIndex = remember(uiState) { uiState.currentQuestionUnitIndex }
    // Only the first question of the unit is shown; currentIndex must be within questions and the
    // unit must hold at least one question, or this indexing throws.
    val target = questions[currentIndex].questions[0]

    Column(modifier = Modifier.fillMaxWidth()) {
        // Drag handle at the top of the sheet
        Box(
            modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
            contentAlignment = Alignment.Center,
        ) {
            Box(
                modifier = Modifier
                    .width(32.dp)
                    .height(4.dp)
                    .background(SheetHandle, RoundedCornerShape(50)),
            )
        }
        LazyColumn(modifier = Modifier.fillMaxWidth().animateContentSize()) {
            buildChoiceList(target, uiState, listener)
        }
    }
}

private fun LazyListScope.buildChoiceList(
    currentQuestion: R6QuestionUiState,
    uiState: ExplainSheetUiState,
    listener: QuestionListener,
) {
    val choices = currentQuestion.choices
    // Each item holds a choice row, its divider and, after the last choice, a spacer.
    itemsIndexed(choices) { index, choice ->
        val itemBackground = when {
            (choice.selected || currentQuestion.isIncorrectOrSkip) && choice.isCorrect -> ChoiceCorrectBackground
            currentQuestion.isIncorrectOrSkip && choice.selected -> ChoiceIncorrectBackground
            else -> ChoiceBackground
        }
        // Uses the same branch order as the background, so the circle and the row always share one
        // state.
        val markColor = when {
            (choice.selected || currentQuestion.isIncorrectOrSkip) && choice.isCorrect -> ChoiceMarkCorrect
            currentQuestion.isIncorrectOrSkip && choice.selected -> ChoiceMarkIncorrect
            else -> ChoiceMark
        }
        // The label is white in both highlighted states and ChoiceMarkText otherwise.
        val markTextColor = when {
            (choice.selected || currentQuestion.isIncorrectOrSkip) && choice.isCorrect -> Color.White
            currentQuestion.isIncorrectOrSkip && choice.selected -> Color.White
            else -> ChoiceMarkText
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(
                    indication = ripple(),
                    interactionSource = remember { MutableInteractionSource() },
                ) {
                    // Taps while loading are ignored.
                    if (uiState.isLoading) return@clickable
                    // If there is no current unit state, the null-safe call skips the answered
                    // check and the tap is still reported.
                    uiState.getCurrentQuestionUnitUiState()?.let {
                        if (it.r6TestResultType.isAnswered) return@clickable
                    }
                    // The row is not recolored here; its colors change only once a new uiState
                    // with updated selected flags is passed in.
                    listener.onChoiceSelected(currentQuestion, choice)
                }
                .background(itemBackground)
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier = Modifier
                    .size(28.dp)
                    .clip(CircleShape)
                    .background(markColor),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = choice.choice,
                    color = markTextColor,
                    fontSize = if (1 < choice.choice.length) 12.sp else 16.sp,
                )
            }
            Box(modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp)) {
                ShowText(text = choice.sentence, textSize = 16)
            }
        }
        Divider(modifier = Modifier.padding(start = 36.dp))
        // lastIndex equals index only for the final choice, so only that item gets the 16dp bottom
        // space.
        if (currentQuestion.choices.lastIndex == index) {
            Spacer(modifier = Modifier.size(16.dp))
        }
    }
}
