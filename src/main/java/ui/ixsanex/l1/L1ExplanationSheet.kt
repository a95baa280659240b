/*
 * Maps the L1 sheet view model's questions into the shared ExplainedQuestion and ExplainedChoice
 * shapes, field by field, and routes the body's callbacks back to that view model. When a page is
 * shown, the view model first selects that question and then changes media to it. The seek buttons
 * move playback three seconds forward or back.
 */
package ui.ixsanex.l1

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import ui.ixsanex.ExplainedChoice
import ui.ixsanex.ExplainedQuestion
import ui.ixsanex.ExplanationSheetBody
import kotlin.time.Duration.Companion.seconds

/**
 * L1 の解説シート (written from the L1 result screen's call): the shared explanation sheet body over [L1TestResultExplanationSheetViewModel]'s questions, tabs and player.
 */
@Composable
fun L1ExplanationSheet(bookName: String, chapterName: String) {
    // Outside an AppCompatActivity nothing is drawn.
    val activity = LocalContext.current as? AppCompatActivity ?: return
    // Because the activity owns this view model, every composable in that activity that asks for
    // it gets the same instance.
    val viewModel = hiltViewModel<L1TestResultExplanationSheetViewModel>(activity)
    val uiState = viewModel.screenState
    ExplanationSheetBody(
        questions = uiState.questions.map { q ->
            ExplainedQuestion(q.id, q.title, q.isCorrect, q.explanation, q.answeredSeconds, q.recommendAnsweredSeconds,
                q.choices.map { ExplainedChoice(it.answerStatus, it.title, it.englishContent, it.japaneseContent) })
        },
        currentPage = uiState.currentPage,
        tabs = { pager, titles, colors -> L1HorizontalPagerTabs(pager, titles, colors) },
        onPageShown = { page ->
            viewModel.selectQuestion(page)
            viewModel.changeMedia(page)
        },
        reportUrl = { viewModel.buildSessionKey(bookName, chapterName, it) },
        audioSpeed = viewModel.uiState.audioSpeed,
        playbackType = viewModel.uiState.playbackType,
        onPlayOrPause = { viewModel.playOrPause() },
        onSeek = { forward -> viewModel.seekByDuration(3.seconds, forward) },
    )
}
