package ui.ixsanex

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.unit.dp
import app.ui.components.ClickableItem
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.rememberPagerState
import link.prirovex.mikanandroid.compose.theme.CorrectColor
import link.prirovex.mikanandroid.compose.theme.IncorrectColor
import link.prirovex.mikanandroid.ui.toeic.AnswerChoiceItem
import app.ixsanex.log.AnswerResult
import link.prirovex.mikanandroid.ui.toeic.HtmlView
import app.ixsanex.log.PlaybackState
import link.prirovex.mikanandroid.ui.toeic.SpeedOption
import link.prirovex.mikanandroid.ui.toeic.audioControlBar

/** One explained question as the L1, L3 and L4 explanation sheets show it, taken from each course's sheet state. */
class ExplainedQuestion(
    val id: String,
    val title: String,
    val isCorrect: Boolean,
    val explanation: String,
    val answeredSeconds: String,
    val recommendAnsweredSeconds: String,
    val choices: List<ExplainedChoice>,
)

class ExplainedChoice(val answerStatus: AnswerResult, val title: String, val englishContent: String, val japaneseContent: String)

/**
 * The body the L1, L3 and L4 explanation sheets share (written by us for their result screens): a tab per explained
 * question, the question's choices marked right or wrong, its explanation, its times, the report link and the audio
 * controls. Turning to a page tells the sheet's view model through [onPageShown].
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
fun ExplanationSheetBody(
    questions: List<ExplainedQuestion>,
    currentPage: Int,
    tabs: @Composable (PagerState, List<String>, List<Color>) -> Unit,
    onPageShown: (Int) -> Unit,
    reportUrl: (questionId: String) -> String,
    audioSpeed: SpeedOption,
    playbackType: PlaybackState,
    onPlayOrPause: () -> Unit,
    onSeek: (forward: Boolean) -> Unit,
) {
    val uriHandler = LocalUriHandler.current
    val pagerState = rememberPagerState()
    val pageCount by rememberUpdatedState(questions.size)
    val showPage by rememberUpdatedState(onPageShown)
    LaunchedEffect(currentPage) {
        if (currentPage < questions.size) pagerState.scrollToPage(currentPage)
    }
    LaunchedEffect(pagerState) {
        snapshotFlow { pagerState.currentPage }.collect { page -> if (page < pageCount) showPage(page) }
    }
    Column(Modifier.fillMaxWidth()) {
        tabs(pagerState, questions.map { it.title }, questions.map { if (it.isCorrect) CorrectColor else IncorrectColor })
        val question = questions.getOrNull(currentPage) ?: return@Column
        Column(Modifier.weight(1f, fill = false).verticalScroll(rememberScrollState())) {
            question.choices.forEach { AnswerChoiceItem(it.answerStatus, it.title, it.englishContent, it.japaneseContent) }
            HtmlView(Modifier.fillMaxWidth().padding(16.dp), question.explanation)
            Text("${question.answeredSeconds} / ${question.recommendAnsweredSeconds}", Modifier.padding(16.dp))
            ClickableItem(Modifier.padding(horizontal = 16.dp)) { uriHandler.openUri(reportUrl(question.id)) }
        }
        audioControlBar(audioSpeed, playbackType, onPlayOrPause, onSeek)
    }
}
