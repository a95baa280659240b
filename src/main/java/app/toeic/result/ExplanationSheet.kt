package app.toeic.result

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import ui.ixsanex.ExplainedChoice
import ui.ixsanex.ExplainedQuestion
import ui.ixsanex.ExplanationSheetBody
import kotlin.time.Duration.Companion.seconds

/**
 * L2 の解説シート (written from the L2 result screen's call): the shared explanation sheet body over [AudioExplanationViewModel]'s questions, tabs and player.
 */
@Composable
fun ExplanationSheet(bookName: String, chapterName: String) {
    val activity = LocalContext.current as? AppCompatActivity ?: return
    val viewModel = hiltViewModel<AudioExplanationViewModel>(activity)
    val uiState = viewModel.questionListState
    ExplanationSheetBody(
        questions = uiState.questions.map { q ->
            ExplainedQuestion(q.id, q.title, q.isCorrect, q.explanation, q.answeredSeconds, q.recommendAnsweredSeconds,
                q.choices.map { ExplainedChoice(it.answerStatus, it.title, it.englishContent, it.japaneseContent) })
        },
        currentPage = uiState.currentPage,
        tabs = { pager, titles, colors -> L2HorizontalPagerTabs(pager, titles, colors) },
        onPageShown = { page ->
            viewModel.selectQuestion(page)
            viewModel.changeMedia(page)
        },
        reportUrl = { viewModel.buildLogId(bookName, chapterName, it) },
        audioSpeed = viewModel.playbackState.audioSpeed,
        playbackType = viewModel.playbackState.playbackType,
        onPlayOrPause = { viewModel.playOrPause() },
        onSeek = { forward -> viewModel.seekByDuration(3.seconds, forward) },
    )
}
