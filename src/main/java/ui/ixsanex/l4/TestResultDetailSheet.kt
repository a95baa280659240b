/*
 * Builds the L4 explanation sheet by copying each question and its choices from the view model's
 * explanation state into the shared sheet body's types. Showing a page selects that question and
 * switches the player to it, and a seek moves playback by 3 seconds in the given direction.
 */
package ui.ixsanex.l4

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import ui.ixsanex.ExplainedChoice
import ui.ixsanex.ExplainedQuestion
import ui.ixsanex.ExplanationSheetBody
import kotlin.time.Duration.Companion.seconds

/**
 * L4 の解説シート (written from the L4 result screen's call): the shared explanation sheet body over [L4TestResultExplanationSheetViewModel]'s questions, tabs and player.
 */
@Composable
fun TestResultDetailSheet(title: String, chapter: String) {
    val activity = LocalContext.current as? AppCompatActivity ?: return
    // Scoped to the activity, so this is the same instance that L4Screen fills through
    // loadQuestions before it shows the sheet.
    val viewModel = hiltViewModel<L4TestResultExplanationSheetViewModel>(activity)
    val uiState = viewModel.explanationState
    // Report links come from the view model, built from the title and chapter passed in here.
    ExplanationSheetBody(
        questions = uiState.questions.map { q ->
            ExplainedQuestion(q.id, q.title, q.isCorrect, q.explanation, q.answeredSeconds, q.recommendAnsweredSeconds,
                q.choices.map { ExplainedChoice(it.answerStatus, it.title, it.englishContent, it.japaneseContent) })
        },
        currentPage = uiState.currentPage,
        tabs = { pager, titles, colors -> L4HorizontalPagerTabs(pager, titles, colors) },
        onPageShown = { page ->
            viewModel.selectQuestion(page)
            viewModel.changeMedia(page)
        },
        reportUrl = { viewModel.buildQuestionUrl(title, chapter, it) },
        audioSpeed = viewModel.playerState.audioSpeed,
        playbackType = viewModel.playerState.playbackType,
        onPlayOrPause = { viewModel.playOrPause() },
        onSeek = { forward -> viewModel.seekByDuration(3.seconds, forward) },
    )
}
