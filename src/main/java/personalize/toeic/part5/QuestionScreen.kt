/*
 * Renders the answer panel for a TOEIC Part 5 quiz: a small handle bar above a lazily built list
 * of the current question's choices. showQuestionScreen passes the state and listener to
 * showQuestionContent. That function picks the first question of the current question unit and
 * hands it to buildChoiceList. Each choice row takes its colours from the question's result flags.
 * A tap reports the choice through QuizListener.onAnswerSelected unless the state is loading or
 * the unit is already answered. The code here never changes uiState, so new colours appear only
 * when a new uiState is passed in.
 */
package personalize.toeic.part5

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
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
import link.prirovex.mikanandroid.compose.theme.AppFonts
import link.prirovex.mikanandroid.compose.theme.choiceMarkColor
import link.prirovex.mikanandroid.compose.theme.handleColor
import link.prirovex.mikanandroid.ui.personalize.toeic.showStyledText

@Composable
fun showQuestionScreen(
    uiState: PersonalizeToeicPart5UiState,
    listener: QuizListener
) {
    showQuestionContent(uiState, listener)
}

@Composable
private fun showQuestionContent(
    uiState: PersonalizeToeicPart5UiState,
    listener: QuizListener
) {
    // Keyed on uiState, so the list is read again only when a non-equal state arrives.
    val questionUnitUiStates = remember(uiState) { uiState.questionUnitUiStates }
    // With an empty unit list the screen draws nothing, not even the handle bar.
    questionUnitUiStates.takeIf(List<ToeicPart5QuestionUnitUiState>::isNotEmpty) ?: return
    val currentQuestionUnitIndex = remember(uiState) { uiState.currentQuestionUnitIndex }
    // Only the first question of the unit is shown; any other questions in it are not read here.
    val question =
        questionUnitUiStates[currentQuestionUnitIndex].questions[0]
    Column(modifier = Modifier.fillMaxWidth()) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 4.dp),
            contentAlignment = Alignment.Center
        ) {
            // RoundedCornerShape(50) rounds each corner by half the 4dp height, so the bar has
            // fully round ends.
            Box(
                Modifier
                    .width(32.dp)
                    .height(4.dp)
                    .background(handleColor, shape = RoundedCornerShape(50))
            )
        }
        LazyColumn(modifier = Modifier.fillMaxSize()) {
            buildChoiceList(
                question,
                uiState,
                listener
            )
        }
    }
}

private fun LazyListScope.buildChoiceList(
    question: ToeicPart5Question,
    uiState: PersonalizeToeicPart5UiState,
    listener: QuizListener
) {
    itemsIndexed(question.choices) { index, choice ->
        val interactionSource = remember { MutableInteractionSource() }
        val ripple = ripple()
        var modifier = Modifier
            .fillMaxWidth()
            .clickable(interactionSource, ripple) {
                // Taps are dropped while uiState.isLoading is true, so no answer reaches the
                // listener then.
                if (uiState.isLoading) {
                    return@clickable
                }

                // Ignore taps once the current question unit has been answered
                uiState.currentQuestionUnitUiState?.takeIf {
                    it.testResultType?.isAnswered ?: false
                }?.let {
                    return@clickable
                }

                // With QuizListener's default body, this call goes on to onClickChoice.
                listener.onAnswerSelected(
                    question,
                    choice
                )
            }
        // Despite its name, this is false only for the correct choice once it is selected or the
        // question is incorrect or skipped. Example: the user answered B wrongly and C is correct;
        // C gets the correct colours, B gets the incorrect ones (selected and isIncorrectOrSkip),
        // and A and D keep the plain ones.
        val isCorrectBackground = !choice.selected && !question.isIncorrectOrSkip || !choice.isCorrect
        val background =
            when {
                // The correct-choice branch comes first, so it wins over the incorrect branch
                // whenever both could match.
                isCorrectBackground.not() -> AppFonts.localTheme.correctChoiceBackground
                question.isIncorrectOrSkip && choice.selected -> AppFonts.localTheme.incorrectChoiceBackground
                else -> AppFonts.localTheme.choiceBackground
            }
        val markBackground =
            when {
                isCorrectBackground.not() -> AppFonts.localTheme.correctMark
                question.isIncorrectOrSkip && choice.selected -> AppFonts.localTheme.incorrectMark
                else -> choiceMarkColor
            }
        val color =
            when {
                isCorrectBackground.not() -> Color.White
                question.isIncorrectOrSkip && choice.selected -> Color.White
                else -> AppFonts.localTheme.choiceText
            }
        // Applied before the Row's padding, so the colour fills the whole row, including its 16dp
        // inset.
        modifier = modifier.background(color = background)
        Row(
            modifier = modifier.padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier
                    .size(28.dp)
                    .clip(CircleShape)
                    .background(color = markBackground),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = choice.choice,
                    fontSize = if (1 < choice.choice.length) 12.sp else 16.sp,
                    color = color
                )
            }

            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp)
            ) {
                showStyledText(text = choice.sentence, textSize = 16)
            }
        }
        Divider(modifier = Modifier.padding(start = 36.dp))
        // The 80dp spacer follows only the last choice, leaving empty space after the end of the
        // list.
        if (question.choices.lastIndex == index) {
            Spacer(modifier = Modifier.size(80.dp))
        }
    }
}
