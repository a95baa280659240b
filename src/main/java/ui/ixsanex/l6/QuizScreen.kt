/*
 * Renders the answer choices of an L6 quiz with Compose. QuizScreen hands its state and listener
 * to QuizContent, which picks the question unit at uiState.currentQuestionUnitIndex and shows only
 * that unit's first question. A handle bar sits above a LazyColumn of choice rows. Each row
 * forwards a tap to QuizListener.onChoiceSelected, but only while nothing is loading and the unit
 * is not yet answered. The row background, the label circle and the label text all take their
 * colour from the same three-way rule, so they always change together.
 */
package ui.ixsanex.l6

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
import link.prirovex.mikanandroid.compose.theme.choiceBackgroundColor
import link.prirovex.mikanandroid.compose.theme.choiceLabelColor
import link.prirovex.mikanandroid.compose.theme.choiceLabelTextColor
import link.prirovex.mikanandroid.compose.theme.correctChoiceBackgroundColor
import link.prirovex.mikanandroid.compose.theme.correctChoiceLabelColor
import link.prirovex.mikanandroid.compose.theme.handleBarColor
import link.prirovex.mikanandroid.compose.theme.incorrectChoiceBackgroundColor
import link.prirovex.mikanandroid.compose.theme.incorrectChoiceLabelColor
import link.prirovex.mikanandroid.ui.toeic.HtmlView

/**
 * クイズ画面を表示する
 */
@Composable
fun QuizScreen(
    uiState: L6UiState,
    listener: QuizListener
) {
    QuizContent(
        uiState =  uiState,
        listener = listener
    )
}

/**
 * クイズ画面を表示する
 */
@Composable
private fun QuizContent(
    uiState: L6UiState,
    listener: QuizListener
) {
    // remember is keyed on uiState, so the list and the index below are read again whenever a
    // different uiState arrives.
    val questionUnitUiStates = remember(uiState) { uiState.questionUnitUiStates }
    // An empty unit list draws nothing at all. It also keeps the indexing below from running on an
    // empty list.
    if (questionUnitUiStates.isEmpty()) return
    val index = remember(uiState) { uiState.currentQuestionUnitIndex }
    // The index must be within the list and the unit must hold at least one question, or this line
    // throws. Any later questions in the unit are ignored.
    val currentQuestion = questionUnitUiStates[index].questions[0]
    Column(
        modifier = Modifier.fillMaxWidth()
    ) {
        // 上部のバー
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 4.dp),
            contentAlignment = Alignment.Center
        ) {
            // RoundedCornerShape(50) means 50 percent of the size, which gives the 32x4dp bar
            // fully rounded ends.
            Box(
                modifier = Modifier
                    .width(32.dp)
                    .height(4.dp)
                    .background(handleBarColor(), RoundedCornerShape(50))
            )
        }

        // 回答
        LazyColumn(modifier = Modifier.fillMaxWidth().animateContentSize()) {
            // 選択肢を表示する
            itemsIndexed(currentQuestion.choices) { index, choice ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(
                            indication = ripple(),
                            interactionSource = remember { MutableInteractionSource() }
                        ) {
                            // Taps are ignored while loading.
                            if (uiState.isLoading) return@clickable
                            // This check looks up the unit through getCurrentQuestionUnitUiState()
                            // rather than the remembered index. If that returns null, the
                            // comparison with true is false, so the tap still goes through.
                            if (uiState.getCurrentQuestionUnitUiState()?.l6TestResultType?.isAnswered == true) return@clickable
                            // The listener receives the question captured at composition time
                            // together with the tapped choice.
                            listener.onChoiceSelected(currentQuestion, choice)
                        }
                        .background(
                            if ((choice.selected || currentQuestion.isIncorrectOrSkipped) && choice.isCorrect) {
                                // Example: the user picks A, B is correct, and the question
                                // becomes incorrect. B turns green here because
                                // isIncorrectOrSkipped is true even though B was not selected. A
                                // correct choice that was selected also lands here.
                                correctChoiceBackgroundColor()
                            } else if (currentQuestion.isIncorrectOrSkipped && choice.selected) {
                                // This only applies to a selected choice that is not correct,
                                // because the branch above takes the correct one first.
                                incorrectChoiceBackgroundColor()
                            } else {
                                // Unselected choices stay neutral unless the question is incorrect
                                // or skipped and the choice is correct.
                                choiceBackgroundColor()
                            }
                        )
                        .padding(16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Box(
                        modifier = Modifier
                            .size(28.dp)
                            .clip(CircleShape)
                            .background(
                                if ((choice.selected || currentQuestion.isIncorrectOrSkipped) && choice.isCorrect) {
                                    // This uses the same conditions in the same order as the row
                                    // background, so the circle always matches its row.
                                    correctChoiceLabelColor()
                                } else if (currentQuestion.isIncorrectOrSkipped && choice.selected) {
                                    incorrectChoiceLabelColor()
                                } else {
                                    choiceLabelColor()
                                }
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        // Labels longer than one character get a smaller font: "A" is drawn at
                        // 16sp and "10" at 12sp.
                        Text(
                            text = choice.choice,
                            color = if ((choice.selected || currentQuestion.isIncorrectOrSkipped) && choice.isCorrect) {
                                // Both highlighted states use light gray text. Only the neutral
                                // state uses the theme colour.
                                Color.LightGray
                            } else if (currentQuestion.isIncorrectOrSkipped && choice.selected) {
                                Color.LightGray
                            } else {
                                choiceLabelTextColor()
                            },
                            fontSize = if (1 < choice.choice.length) 12.sp else 16.sp
                        )
                    }
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 12.dp)
                    ) {
                        // The choice's sentence is passed to HtmlView as HTML, not as plain text.
                        HtmlView(
                            html = choice.sentence
                        )
                    }
                }
                // The 36dp start inset keeps the divider from running under the row's left edge.
                Divider(modifier = Modifier.padding(start = 36.dp))
                // 最後の選択肢の下に余白を入れる
                if (currentQuestion.choices.lastIndex == index) {
                    // Here index is the itemsIndexed position, which shadows the outer unit index.
                    // The 80dp spacer is added only after the last choice.
                    Spacer(modifier = Modifier.size(80.dp))
                }
            }
        }
    }
}
