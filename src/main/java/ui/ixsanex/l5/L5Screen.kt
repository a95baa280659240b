package ui.ixsanex.l5

import androidx.activity.compose.BackHandler
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import app.ixsanex.log.AnswerResult
import link.mikan.mikanandroid.ui.toeic.CloseButton
import link.prirovex.mikanandroid.compose.theme.SheetHandle
import link.prirovex.mikanandroid.ui.ixsanex.IxsanexRoutes
import link.prirovex.mikanandroid.ui.toeic.AnswerActions
import link.prirovex.mikanandroid.ui.toeic.AnswerChoiceItem

/**
 * L5 の演習画面 (written from its caller, the level course host's l5 route): the current unit's
 * questions and their choices over [PlaybackQuizViewModel]; a tap selects a choice, and once each
 * question has one, 次へ sends the unit's answers and opens the result screen with them.
 */
@Composable
fun L5Screen(navController: NavController, bookName: String, chapterName: String) {
    val activity = LocalContext.current as? AppCompatActivity ?: return
    val viewModel = hiltViewModel<PlaybackQuizViewModel>(activity)
    val resultViewModel = hiltViewModel<TestResultViewModel>(activity)
    val unit = viewModel.uiState.currentQuestionUnit
    if (unit == null) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
        return
    }
    val onBack = {
        viewModel.onCloseButtonClicked()
        activity.finish()
    }
    BackHandler { onBack() }
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
        Box(Modifier.fillMaxWidth().padding(top = 16.dp)) {
            CloseButton(Modifier.align(Alignment.CenterStart).padding(start = 4.dp), onBack)
        }
        Text(unit.description, Modifier.padding(20.dp))
        unit.questions.forEach { question ->
            Text(question.displayId, Modifier.padding(horizontal = 20.dp, vertical = 8.dp))
            question.choices.forEach { choice ->
                Box(Modifier.background(if (choice.selected) SheetHandle else Color.Transparent).clickable {
                    viewModel.selectChoice(question, choice)
                }) {
                    AnswerChoiceItem(AnswerResult.None, choice.choice, choice.sentence, "")
                }
            }
        }
        if (unit.enableAnswer) {
            AnswerActions(Modifier.fillMaxWidth(), {}, {
                // The records reach the result view model once the unit is sent; the result
                // screen opens at once, as the other courses' screens do.
                viewModel.postStudiedRecords { records ->
                    resultViewModel.submitStudiedRecords(records, unit.id, viewModel.sessionId)
                }
                viewModel.sendLogTestResult()
                navController.navigate(IxsanexRoutes.L5_TEST_RESULT.routeName)
            }, true)
        }
    }
}
