package app.binding

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import link.prirovex.mikanandroid.compose.theme.Accent
import link.prirovex.mikanandroid.compose.theme.BorderGray
import link.prirovex.mikanandroid.compose.theme.TextPrimary

/**
 * The word-order choice of the R4 course (held by no file, written from its call in R4Screen and
 * ListBinder's argument list): the answer row over the remaining choices; a tap on a choice puts
 * it at the end of the answer, a tap on an answer word takes it back. The drag callbacks are taken
 * as the callers hand them; this plain form moves words by taps only.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun WordOrderChoice(
    choicesWordLists: List<ChoiceWord>,
    answerWords: List<ChoiceWord>,
    isShowResult: Boolean,
    onFillAnswerBlank: (ChoiceWord, ChoiceWord) -> Unit,
    removeAnswer: (ChoiceWord) -> Unit,
    onFillAnswerBlankByRemoveAnswer: (ChoiceWord) -> Unit,
    onSwap: (ChoiceWord, ChoiceWord) -> Unit,
    onMoveToDifferentSpace: (ChoiceWord, ChoiceWord, Boolean) -> Unit,
    onMoveToOneSpace: (ChoiceWord, ChoiceWord, Boolean) -> Unit,
    affectToFillAnswerBank: (ChoiceWord) -> Unit,
) {
    Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
        FlowRow(Modifier.fillMaxWidth().heightIn(min = 40.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            answerWords.forEach { WordChip(it, true, !isShowResult) { removeAnswer(it) } }
        }
        Divider()
        FlowRow(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            choicesWordLists.filter { word -> answerWords.none { it.id == word.id } }
                .forEach { WordChip(it, false, !isShowResult) { affectToFillAnswerBank(it) } }
        }
    }
}

@Composable
private fun WordChip(word: ChoiceWord, isAnswer: Boolean, enabled: Boolean, onClick: () -> Unit) {
    Surface(
        shape = RoundedCornerShape(8.dp),
        border = BorderStroke(1.dp, if (isAnswer) Accent else BorderGray),
        modifier = Modifier.padding(vertical = 4.dp).clickable(enabled = enabled, onClick = onClick),
    ) {
        Text(word.sentence, Modifier.padding(horizontal = 12.dp, vertical = 8.dp), color = TextPrimary)
    }
}
