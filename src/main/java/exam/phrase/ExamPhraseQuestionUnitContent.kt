/*
 * Draws the current question of a phrase exam as a scrollable list of tappable choices below a
 * small handle bar. ExamPhraseScreen hands the state and listener straight to QuestionUnitContent,
 * which picks the unit at currentQuestionUnitIndex and shows only that unit's first question. Each
 * row colours its background, label circle and label text with the same three-way rule, built from
 * the choice's selected and isCorrect flags and the question's isIncorrectOrSkip flag. Taps go to
 * the listener unless the state is loading or the current unit is already answered, so the
 * listener's owner decides what a tap does, and the result comes back here as a new uiState.
 */
package exam.phrase

import androidx.compose.foundation.background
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
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import extension.clickableItem

import link.prirovex.mikanandroid.compose.theme.BottomSheetHandle
import link.prirovex.mikanandroid.compose.theme.ChoiceCircle
import link.prirovex.mikanandroid.compose.theme.ChoiceLabel
import link.prirovex.mikanandroid.compose.theme.CorrectChoiceBackground
import link.prirovex.mikanandroid.compose.theme.CorrectCircle
import link.prirovex.mikanandroid.compose.theme.SurfaceColor
import link.prirovex.mikanandroid.compose.theme.WrongChoiceBackground
import link.prirovex.mikanandroid.compose.theme.WrongCircle
import link.prirovex.mikanandroid.ui.toeic.ShowText

/**
 * Public entry point: it adds nothing of its own and delegates all drawing to QuestionUnitContent.
 */
@Composable
fun ExamPhraseScreen(
    uiState: ExamPhraseUiState,
    listener: ExamPhraseListener,
) {
    QuestionUnitContent(uiState, listener)
}

@Composable
private fun QuestionUnitContent(
    uiState: ExamPhraseUiState,
    listener: ExamPhraseListener,
) {
    // Keyed on uiState, so the list is read again whenever a state that is not equal to the
    // previous one arrives.
    val questionUnits = remember(uiState) { uiState.questionUnitUiStates }
    // With no units yet, for example the default empty list while loading, nothing is drawn at
    // all, not even the handle bar.
    if (questionUnits.isEmpty()) { return }
    val currentQuestionIndex = remember(uiState) { uiState.currentQuestionUnitIndex }
    // Assumes currentQuestionUnitIndex lies inside questionUnits; the empty check above only rules
    // out an empty list.
    val currentQuestionUnit = questionUnits[currentQuestionIndex]
    // Only the first question of the unit is drawn.
    val currentQuestion = currentQuestionUnit.questions[0]

    Column(
        modifier = Modifier.fillMaxWidth()
    ) {
        // Full-width row that centres the 32×4 dp handle bar; RoundedCornerShape(50) is a
        // percentage, so the bar's ends are fully rounded.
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
                    .background(BottomSheetHandle, RoundedCornerShape(50))
            )
        }

        // One lazy item per choice of the current question; each item is the choice row plus its
        // divider, and the last item also gets the trailing spacer.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
        ) {
            itemsIndexed(
                items = currentQuestion.choices,
            ) { index, choice ->
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickableItem {
                            // Taps are dropped while loading, and also once the current unit's
                            // answerStatus reports answered, so a question can be answered only
                            // once.
                            if (uiState.isLoading) return@clickableItem
                            if (uiState.currentQuestionUnitUiState?.answerStatus?.isAnswered == true) return@clickableItem
                            // The question is passed along with the choice so the listener knows
                            // which question the tapped choice belongs to.
                            listener.onItemClick(currentQuestion, choice)
                        }
                        .background(
                            when {
                                (choice.selected || currentQuestion.isIncorrectOrSkip) && choice.isCorrect -> {
                                    // The first branch wins, so a correct choice turns green when
                                    // picked, or when the question is marked isIncorrectOrSkip;
                                    // that way the right answer shows after a miss or a skip.
                                    CorrectChoiceBackground
                                }
                                // Reached only by choices that are not correct. Example: the
                                // correct choice is A and the user picks B; A takes the first
                                // branch, B takes this one, and every other choice gets
                                // SurfaceColor.
                                currentQuestion.isIncorrectOrSkip && choice.selected -> {
                                    WrongChoiceBackground
                                }
                                else -> {
                                    SurfaceColor
                                }
                            }
                        )
                        .padding(16.dp),
                ) {
                    Box(
                        modifier = Modifier
                            .size(28.dp)
                            .clip(CircleShape)
                            .background(
                                when {
                                    (choice.selected || currentQuestion.isIncorrectOrSkip) && choice.isCorrect -> {
                                        // The circle follows the same branch order as the row
                                        // background, so the circle and the row always agree.
                                        CorrectCircle
                                    }
                                    currentQuestion.isIncorrectOrSkip && choice.selected -> {
                                        WrongCircle
                                    }
                                    else -> {
                                        ChoiceCircle
                                    }
                                }
                            ),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            text = choice.choice,
                            color = when {
                                (choice.selected || currentQuestion.isIncorrectOrSkip) && choice.isCorrect -> {
                                    // The label text uses the same rule again: white on a correct
                                    // circle, and SurfaceColor on a wrong one.
                                    Color.White
                                }
                                currentQuestion.isIncorrectOrSkip && choice.selected -> {
                                    SurfaceColor
                                }
                                else -> {
                                    ChoiceLabel
                                }
                            },
                            fontSize = if (1 < choice.choice.length) {
                                // A label longer than one character uses the smaller size. For
                                // example, "A" is drawn at 16 sp and "10" at 12 sp, so it still
                                // fits the 28 dp circle.
                                12.sp
                            } else {
                                16.sp
                            },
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
                // The start padding indents the divider, so it does not run under the label
                // circle.
                Divider(modifier = Modifier.padding(start = 36.dp))
                // 最後の選択肢の下に余白を入れる
                if (currentQuestion.choices.lastIndex == index) {
                    // The index is compared with lastIndex, so exactly one spacer follows the last
                    // choice; if the list has no choices, no spacer is drawn.
                    Spacer(modifier = Modifier.size(80.dp))
                }
            }
        }
    }
}
