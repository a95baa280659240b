/*
 * Renders the answer choices of the current L2 question as a lazy list under a small handle bar,
 * and reports taps to a QuizListener. Content hands off to ChoiceList, which picks the first
 * question of the current unit. buildChoiceItems then emits one row per choice, drawn by
 * ChoiceItem, which colours each row from the choice's correctness and selection. Clicks go
 * through SelectAction, which forwards a selection only while the current unit has no answered
 * result. Nothing here changes uiState.
 */
@file:Suppress("FunctionName")

package app.toeic.result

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
import androidx.compose.foundation.lazy.LazyItemScope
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
import link.prirovex.mikanandroid.compose.theme.ChoiceBackground
import link.prirovex.mikanandroid.compose.theme.ChoiceLabelBackground
import link.prirovex.mikanandroid.compose.theme.ChoiceLabelText
import link.prirovex.mikanandroid.compose.theme.CorrectChoiceBackground
import link.prirovex.mikanandroid.compose.theme.CorrectChoiceLabelBackground
import link.prirovex.mikanandroid.compose.theme.HandleBar
import link.prirovex.mikanandroid.compose.theme.IncorrectChoiceBackground
import link.prirovex.mikanandroid.compose.theme.IncorrectChoiceLabelBackground
import link.prirovex.mikanandroid.ui.toeic.ShowText

@Composable
fun Content(uiState: L2UiState, listener: QuizListener) {
    ChoiceList(uiState, listener)
}

@Composable
private fun ChoiceList(uiState: L2UiState, listener: QuizListener) {
    // Keyed on uiState, so the list is read again whenever an unequal state arrives; an empty list
    // draws nothing at all, not even the handle bar.
    val questionUnits = remember(uiState) { uiState.questionUnitUiStates }
    if (questionUnits.isEmpty()) {
        return
    }
    val currentIndex = remember(uiState) { uiState.currentQuestionUnitIndex }
    // Only the first question of the current unit is shown; currentIndex must lie within
    // questionUnits and that unit must hold at least one question, or the indexing throws.
    val question = questionUnits[currentIndex].questions[0]

    Column(
        Modifier
            .fillMaxWidth()
    ) {
        Box(
            Modifier
                .fillMaxWidth()
                .padding(vertical = 4.dp),
            contentAlignment = Alignment.Center
        ) {
            // Handle bar above the choice list
            Box(
                Modifier
                    .width(32.dp)
                    .height(4.dp)
                    .background(HandleBar, RoundedCornerShape(50))
            )
        }
        // animateContentSize animates the height change when the row count changes, such as moving
        // to a question with a different number of choices.
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .animateContentSize(),
        ) {
            buildChoiceItems(question, uiState, listener)
        }
    }
}

private fun LazyListScope.buildChoiceItems(
    currentQuestion: L2QuestionUiState,
    uiState: L2UiState,
    listener: QuizListener
) {
    val items = currentQuestion.choices

    // With no key, rows are identified by position, so per-row remembered state such as the
    // interaction source follows the index, not the choice.
    items(
        count   = items.size,
        key     = null,
        contentType = { index: Int -> ItemContentType(items).contentType(index) },
        itemContent = { itemIndex ->
            with(ChoiceItem(items, currentQuestion, uiState, listener)) { drawItem(itemIndex) }
        }
    )
}

private class ItemContentType(private val list: List<L2QuestionUiState.Choice>) {
    // Reads the item at the index; all rows share the same content type.
    fun contentType(index: Int): Any? {
        list[index]
        return null
    }
}

/**
 * Draws one choice row plus its divider; drawItem needs a LazyItemScope, which buildChoiceItems
 * supplies through with().
 */
private class ChoiceItem(
    private val list: List<L2QuestionUiState.Choice>,
    private val currentQuestion: L2QuestionUiState,
    private val uiState: L2UiState,
    private val listener: QuizListener
) {
    @Composable
    fun LazyItemScope.drawItem(index: Int) {
        val choice = list[index]

        // The correct choice is highlighted once picked, or whenever the question is
        // incorrectOrSkip; a selected choice is marked wrong only in the incorrectOrSkip case.
        // Example: incorrectOrSkip true, correct A unselected, B selected gives A
        // CorrectChoiceBackground, B IncorrectChoiceBackground, and the rest ChoiceBackground.
        val backgroundColor = when {
            choice.isCorrect &&
                    (choice.selected || currentQuestion.incorrectOrSkip) ->
                CorrectChoiceBackground
            currentQuestion.incorrectOrSkip && choice.selected ->
                IncorrectChoiceBackground
            else ->
                ChoiceBackground
        }

        val indication = ripple()
        // Remembered so the press state survives recomposition; ripple() supplies the visual press
        // feedback for clickable.
        val interactionSource = remember { MutableInteractionSource() }

        // A new SelectAction is built on each composition, capturing the uiState and choice
        // current at that time.
        Row(verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .fillMaxWidth()
                .clickable(
                    interactionSource = interactionSource,
                    indication = indication,
                    onClick = SelectAction(uiState, listener, currentQuestion, choice)
                )
                .background(backgroundColor)
                .padding(16.dp)
        ) {
            // Uses the same conditions as the row background, so the label and the row always land
            // in the same case.
            val labelBackgroundColor = when {
                choice.isCorrect &&
                        (choice.selected || currentQuestion.incorrectOrSkip) ->
                    CorrectChoiceLabelBackground
                currentQuestion.incorrectOrSkip && choice.selected ->
                    IncorrectChoiceLabelBackground
                else ->
                    ChoiceLabelBackground
            }
            // White text sits on either highlighted label colour; unhighlighted labels use
            // ChoiceLabelText.
            val labelTextColor = when {
                choice.isCorrect &&
                        (choice.selected || currentQuestion.incorrectOrSkip) ->
                    Color.White
                currentQuestion.incorrectOrSkip && choice.selected ->
                    Color.White
                else ->
                    ChoiceLabelText
            }

            Box(
                Modifier
                    .size(28.dp)
                    .clip(CircleShape)
                    .background(labelBackgroundColor),
                contentAlignment = Alignment.Center
            ) {
                // A label longer than one character drops from 16sp to 12sp inside the 28dp
                // circle.
                Text(
                    text = choice.choice,
                    color = labelTextColor,
                    fontSize = if (1 < choice.choice.length) 12.sp else 16.sp
                )
            }
            Box(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp)) {
                ShowText(text = choice.sentence, textSize = 16)
            }
        }
        Divider(Modifier.padding(start = 36.dp))
        // Only the last choice gets the 80dp spacer, leaving empty room below the final divider.
        if (currentQuestion.choices.lastIndex == index) {
            Spacer(Modifier.size(80.dp))
        }
    }
}


private class SelectAction(
    private val uiState: L2UiState,
    private val listener: QuizListener,
    private val question: L2QuestionUiState,
    private val choice: L2QuestionUiState.Choice
) : () -> Unit {
    override fun invoke() = selectIfUnanswered()

    private fun selectIfUnanswered() {
        // A null currentQuestionUnitUiState or result type is not equal to true, so it counts as
        // unanswered and the tap goes through. Once isAnswered() is true, further taps do nothing,
        // though the ripple still plays.
        val isUnanswered = uiState.currentQuestionUnitUiState?.l2TestResultType?.isAnswered() != true
        if (isUnanswered) {
            listener.onChoiceSelected(question, choice)
        }
    }
}
