/*
 * Draws the choices of the current question unit's first question under a small centered handle
 * bar. QuestionScreen only forwards to QuestionContent. QuestionContent reads the unit list and
 * current index from L4UiState, and it draws nothing when there are no units. Each choice row has
 * a circular mark and a sentence, colored by whether the choice is selected, whether it is
 * correct, and whether the question was answered wrongly or skipped. A tap goes to
 * listener.onChoiceSelected only while the current unit's result type is not yet answered.
 */
package ui.ixsanex.l4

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
import link.prirovex.mikanandroid.compose.theme.ChoiceBackground
import link.prirovex.mikanandroid.compose.theme.CorrectChoiceBackground
import link.prirovex.mikanandroid.compose.theme.CorrectMarkBackground
import link.prirovex.mikanandroid.compose.theme.DragHandleColor
import link.prirovex.mikanandroid.compose.theme.MarkBackground
import link.prirovex.mikanandroid.compose.theme.MarkTextColor
import link.prirovex.mikanandroid.compose.theme.WrongChoiceBackground
import link.prirovex.mikanandroid.compose.theme.WrongMarkBackground
import link.prirovex.mikanandroid.ui.toeic.ShowText
import ui.ixsanex.l4.L4QuestionUiState as QuestionUiState

/**
 * The public entry point, which passes the state and listener to QuestionContent unchanged.
 */
@Composable
fun QuestionScreen(
    uiState: L4UiState,
    listener: QuestionListener,
) {
    QuestionContent(
        uiState = uiState,
        listener = listener,
    )
}

@Composable
private fun QuestionContent(
    uiState: L4UiState,
    listener: QuestionListener,
) {
    // Because the list is remembered with uiState as the key, it is recomputed only when a uiState
    // that is not equal to the previous one arrives.
    val questionUnitUiStates = remember(uiState) { uiState.questionUnitUiStates }
    // Returning here on an empty list avoids the out-of-range lookup that
    // questionUnitUiStates[index] would otherwise throw.
    if (questionUnitUiStates.isEmpty()) {
        return
    }
    val index = remember(uiState) { uiState.currentQuestionUnitIndex }
    // This expects currentQuestionUnitIndex to be within the unit list and the unit to hold at
    // least one question, because only questions[0] is shown.
    val currentQuestion = questionUnitUiStates[index].questions[0]
    Column(
        modifier = Modifier.fillMaxWidth(),
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 4.dp),
            contentAlignment = Alignment.Center,
        ) {
            // The 32x4dp bar gets fully rounded ends from RoundedCornerShape(50), which sets each
            // corner to half the bar's height.
            Box(
                modifier = Modifier
                    .width(32.dp)
                    .height(4.dp)
                    .background(
                        DragHandleColor,
                        RoundedCornerShape(50),
                    ),
            )
        }
        // animateContentSize animates the list's height when the displayed question or its choices
        // change size.
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .animateContentSize(),
        ) {
            itemsIndexed(currentQuestion.choices) { choiceIndex, choice ->
                val label = choice.choice
                // Modifier order matters here. Because clickable comes before background and
                // padding, the ripple and the tap area cover the whole padded row, and because
                // background comes before padding, the color fills the padding too.
                val modifier = Modifier
                    .fillMaxWidth()
                    .clickable(
                        remember { MutableInteractionSource() },
                        ripple(),
                    ) {
                        // Taps are ignored once the current unit has been answered
                        uiState.currentQuestionUnit?.l4TestResultType?.takeIf {
                            // takeIf yields a value only when the result is answered, so the elvis
                            // branch calls onChoiceSelected when there is no current unit, no
                            // result type, or no answer yet.
                            it.isAnswered()
                        } ?: listener.onChoiceSelected(currentQuestion, choice)
                    }
                    .background(
                        if ((choice.selected || currentQuestion.isWrongOrSkipped) && choice.isCorrect) {
                            CorrectChoiceBackground
                        } else {
                            if (currentQuestion.isWrongOrSkipped && choice.selected) {
                                WrongChoiceBackground
                            } else {
                                ChoiceBackground
                            }
                        },
                    )
                    .padding(16.dp)
                Row(
                    modifier = modifier,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The 28dp circular mark repeats the same three-way rule as the row, using the
                    // mark colors.
                    Box(
                        modifier = Modifier
                            .size(28.dp)
                            .clip(CircleShape)
                            .background(
                                if ((choice.selected || currentQuestion.isWrongOrSkipped) && choice.isCorrect) {
                                    CorrectMarkBackground
                                } else {
                                    if (currentQuestion.isWrongOrSkipped && choice.selected) {
                                        WrongMarkBackground
                                    } else {
                                        MarkBackground
                                    }
                                },
                            ),
                        contentAlignment = Alignment.Center,
                    ) {
                        // The label turns white on either highlighted mark. A label longer than
                        // one character drops to 12sp so it fits the circle: "A" is drawn at 16sp,
                        // "10" at 12sp.
                        Text(
                            color = if ((choice.selected || currentQuestion.isWrongOrSkipped) && choice.isCorrect) {
                                Color.White
                            } else {
                                if (currentQuestion.isWrongOrSkipped && choice.selected) {
                                    Color.White
                                } else {
                                    MarkTextColor
                                }
                            },
                            fontSize = if (label.length > 1) 12.sp else 16.sp,
                            text = label,
                        )
                    }
                    // The sentence takes the row width that remains after the mark, inset by 12dp
                    // on both sides.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 12.dp),
                    ) {
                        val sentence = choice.sentence
                        ShowText(
                            text = sentence,
                            textSize = 16,
                        )
                    }
                }
                // The 36dp start inset lines the divider up roughly with the sentence text rather
                // than the mark.
                Divider(
                    modifier = Modifier.padding(start = 36.dp),
                )
                // Extra space below the last choice
                if (currentQuestion.choices.lastIndex == choiceIndex) {
                    // Since the spacer is placed inside the last item, it scrolls with the list
                    // instead of staying fixed.
                    Spacer(modifier = Modifier.size(80.dp))
                }
            }
        }
    }
}
