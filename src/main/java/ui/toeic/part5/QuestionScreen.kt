/*
 * Renders the choice list for the current Part 5 question as a small centred handle bar above a
 * scrolling list of choice rows. Content simply passes its arguments to QuestionList. QuestionList
 * takes the first question of the current question unit and gives it to buildChoiceList. Each row
 * is coloured from the question's isIncorrectOrSkipped flag and the choice's isSelected and
 * isCorrect flags. A tap goes to QuizListener.onChoiceSelected unless the screen is loading or the
 * current question is already answered.
 */
package ui.toeic.part5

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
import link.prirovex.mikanandroid.compose.theme.answerCorrect
import link.prirovex.mikanandroid.compose.theme.answerCorrectMark
import link.prirovex.mikanandroid.compose.theme.answerNeutral
import link.prirovex.mikanandroid.compose.theme.answerNeutralMark
import link.prirovex.mikanandroid.compose.theme.answerNeutralText
import link.prirovex.mikanandroid.compose.theme.answerSelectedWrong
import link.prirovex.mikanandroid.compose.theme.answerSelectedWrongMark
import link.prirovex.mikanandroid.compose.theme.handleColor
import link.prirovex.mikanandroid.ui.toeic.ShowText

@Composable
fun Content(
    uiState: ToeicPart5UiState,
    listener: QuizListener
) {
    QuestionList(uiState, listener)
}

@Composable
private fun QuestionList(
    uiState: ToeicPart5UiState,
    listener: QuizListener
) {
    // The remember blocks are keyed on uiState, so these values are read again only when a
    // different uiState arrives. An empty unit list draws nothing and also avoids the indexing
    // below.
    val questionUnitUiStates = remember(uiState) { uiState.questionUnitUiStates }
    if (questionUnitUiStates.isEmpty()) return

    val currentQuestionUnitIndex = remember(uiState) { uiState.currentQuestionUnitIndex }
    // Only question 0 of the unit is shown. This throws if currentQuestionUnitIndex is out of
    // range or the unit has no questions.
    val currentQuestion =
        questionUnitUiStates[currentQuestionUnitIndex].questions[0]

    Column(
        modifier = Modifier.fillMaxWidth()
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 4.dp),
            contentAlignment = Alignment.Center
        ) {
            // A 32 by 4 dp bar with fully rounded ends, centred by the outer box.
            Box(
                modifier = Modifier
                    .width(32.dp)
                    .height(4.dp)
                    .background(
                        color = handleColor(),
                        shape = RoundedCornerShape(50)
                    )
            )
        }

        LazyColumn(modifier = Modifier.fillMaxSize()) {
            buildChoiceList(currentQuestion, uiState, listener)
        }
    }
}

private fun LazyListScope.buildChoiceList(
    currentQuestion: ToeicPart5QuestionUiState,
    uiState: ToeicPart5UiState,
    listener: QuizListener
) {
    currentQuestion.choices.let { list ->
        itemsIndexed(list) { index, choice ->

            val textColor = when {
                (choice.isSelected || currentQuestion.isIncorrectOrSkipped) && choice.isCorrect -> {
                    // Text on a highlighted circle (the correct choice, or a wrong pick) is light
                    // grey. All other text uses the neutral theme colour.
                    Color.LightGray
                }
                currentQuestion.isIncorrectOrSkipped && choice.isSelected -> {
                    Color.LightGray
                }
                else -> {
                    answerNeutralText()
                }
            }

            // All three when blocks test the same conditions in the same order, so the first
            // branch wins. If the correct choice was selected, it is green-toned even when the
            // question is marked incorrect or skipped. For example, on a skipped question with
            // nothing picked, the correct row shows answerCorrect and every other row stays
            // neutral.
            val backgroundColor = when {
                (choice.isSelected || currentQuestion.isIncorrectOrSkipped) && choice.isCorrect -> {
                    // 選択した正解、または不正解時の正解
                    answerCorrect()
                }
                // This branch is reached only for a selected choice that is not correct, on a
                // question flagged incorrect or skipped.
                currentQuestion.isIncorrectOrSkipped && choice.isSelected -> {
                    // 選択したが不正解の場合
                    answerSelectedWrong()
                }
                else -> {
                    answerNeutral()
                }
            }

            val markColor = when {
                (choice.isSelected || currentQuestion.isIncorrectOrSkipped) && choice.isCorrect -> {
                    answerCorrectMark()
                }
                currentQuestion.isIncorrectOrSkipped && choice.isSelected -> {
                    answerSelectedWrongMark()
                }
                else -> {
                    answerNeutralMark()
                }
            }

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(
                        indication = ripple(),
                        interactionSource = remember { MutableInteractionSource() }
                    ) {
                        // These guards are checked on every tap and not when the row is built.
                        // Rows are therefore inert during loading without being rebuilt.
                        if (uiState.isLoading) return@clickable // ロード中
                        // This checks uiState.currentQuestion, not the currentQuestion captured
                        // for this list. A null question or a null result lets the tap through.
                        if (uiState.currentQuestion?.answerResult?.isAnswered == true) return@clickable // 既に解答済
                        listener.onChoiceSelected(currentQuestion, choice)
                    }
                    .background(backgroundColor)
                    .padding(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    modifier = Modifier
                        .size(28.dp)
                        .clip(CircleShape)
                        .background(markColor),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = choice.choice,
                        color = textColor,
                        fontSize = if (1 < choice.choice.length) 12.sp else 16.sp
                    )
                }
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 12.dp)
                ) {
                    ShowText(text = choice.sentence, textSize = 16)
                }
            }
            // The divider starts 36 dp in from the leading edge.
            Divider(modifier = Modifier.padding(start = 36.dp))
            // Only the last item gets this 80 dp spacer, which adds empty scroll space below the
            // final choice.
            if (list.lastIndex == index) {
                Spacer(modifier = Modifier.size(80.dp))
            }
        }
    }
}
