/*
 * Shows the phrase exam's result page and ends the exam when it is closed. The screen reads the
 * shared ExamPhraseTestResultViewModel's uiState and draws a title bar, the level, the correct
 * count, a message and one row per answered question. A sound is played once for each non-null
 * testResultSound, and then the view model's counts are reset. The level shown is recomputed from
 * the counts by resolveLevel rather than taken from the sound rank. The close button and the
 * system back press share one close path that logs, tracks and then finishes the activity.
 */
package exam.phrase

import androidx.activity.compose.BackHandler
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import link.mikan.mikanandroid.ui.exam.TestResultRank
import link.mikan.mikanandroid.ui.exam.levelStringRes
import link.mikan.mikanandroid.ui.exam.resolveResultLevel
import link.mikan.mikanandroid.ui.toeic.CloseButton
import link.prirovex.mikanandroid.R
import sound.SoundEffectType

/**
 * The phrase exam's result (ExamActivity's PHRASE_TEST_RESULT route): the level, the count of
 * correct answers, a message, and each question's result. Closing ends the exam.
 */
@Composable
fun ExamPhraseTestResultScreen(
    navController: NavController,
    bookName: String,
    chapterName: String,
    onPlaySoundEffect: (Int) -> Unit,
) {
    // Outside an AppCompatActivity the composable returns at once and draws nothing.
    val activity = LocalContext.current as? AppCompatActivity ?: return
    // The view model is scoped to the activity, so this screen sees the same instance as anything
    // else in the activity that asks for this type.
    val viewModel: ExamPhraseTestResultViewModel = hiltViewModel(activity)
    val uiState = viewModel.uiState
    // Both logging calls run before finish(), so they fire while the activity is still alive.
    val close = {
        viewModel.sendLogClickClose()
        viewModel.trackStudyFinished()
        activity.finish()
    }
    // Back presses take the same path as the close button, so they also log and finish instead of
    // popping the navigation stack.
    BackHandler(onBack = close)

    // The effect is keyed on the sound value, so it runs again only when that value changes.
    LaunchedEffect(uiState.testResultSound) {
        // A null rank means there is nothing to play, and the reset below is then skipped as well.
        val rank = uiState.testResultSound ?: return@LaunchedEffect
        onPlaySoundEffect(
            when (rank) {
                // The lowest rank maps to the BAD effect, and each higher rank maps to the next
                // effect up.
                TestResultRank.NORMAL -> SoundEffectType.BAD
                TestResultRank.WELL -> SoundEffectType.GOOD
                TestResultRank.PERFECT -> SoundEffectType.PERFECT
            }
        )
        // The reset comes after the sound call, so it happens only after a non-null rank has been
        // handled.
        viewModel.resetCounts()
    }

    Column(Modifier.fillMaxSize()) {
        Box(Modifier.fillMaxWidth().padding(top = 16.dp)) {
            CloseButton(Modifier.align(Alignment.CenterStart).padding(start = 4.dp), close)
            Text(stringResource(R.string.exam_result_title), Modifier.align(Alignment.Center), fontSize = 16.sp)
        }
        // The level comes from the counts rather than from testResultSound, so it stays right
        // after the sound is cleared.
        Text(
            text = stringResource(resolveLevel(uiState).levelStringRes),
            modifier = Modifier.align(Alignment.CenterHorizontally).padding(top = 16.dp),
            fontSize = 22.sp,
            fontWeight = FontWeight.Bold,
        )
        // The format string takes the correct count first and the total second.
        Text(
            text = stringResource(R.string.exam_result_correct_count, uiState.questionCorrectCount, uiState.questionTotalCount),
            modifier = Modifier.align(Alignment.CenterHorizontally).padding(8.dp),
            fontSize = 18.sp,
        )
        Text(uiState.questionResultMessage, Modifier.align(Alignment.CenterHorizontally).padding(horizontal = 16.dp))
        LazyColumn(Modifier.fillMaxWidth().padding(top = 16.dp)) {
            // Each row shows the result image, with the answer text as its content description,
            // then "Q." and the question number, then the answered time.
            items(uiState.testResultItems) { item ->
                Row(Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                    Image(painterResource(item.testResultType.imageResId), contentDescription = item.testResultType.answerResult)
                    Text("Q.${item.questionNumber}", Modifier.padding(start = 12.dp))
                    Text(item.answeredTime, Modifier.padding(start = 12.dp))
                }
                Divider()
            }
        }
    }
}

// The sound is cleared once played; the level itself is worked out again from the counts.
private fun resolveLevel(uiState: ExamPhraseTestResultUiState): TestResultRank =
    List(uiState.questionTotalCount) { it < uiState.questionCorrectCount }.resolveResultLevel { it }
