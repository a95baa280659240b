package ui.ixsanex.l4

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.rememberPagerState
import app.ui.components.ClickableItem
import link.prirovex.mikanandroid.compose.theme.CorrectColor
import link.prirovex.mikanandroid.compose.theme.IncorrectColor
import link.prirovex.mikanandroid.ui.toeic.AnswerChoiceItem
import link.prirovex.mikanandroid.ui.toeic.HtmlView
import link.prirovex.mikanandroid.ui.toeic.audioControlBar
import kotlin.time.Duration.Companion.seconds

/**
 * L4 の解説シート (written from the L4 result screen's call): a tab per explained question over
 * [L4TestResultExplanationSheetViewModel], the question's choices marked right or wrong, its explanation,
 * the audio controls and the report link.
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
fun TestResultDetailSheet(title: String, chapter: String) {
    val activity = LocalContext.current as? AppCompatActivity ?: return
    val viewModel = hiltViewModel<L4TestResultExplanationSheetViewModel>(activity)
    val uiState = viewModel.explanationState
    val uriHandler = LocalUriHandler.current
    val pagerState = rememberPagerState()
    LaunchedEffect(uiState.currentPage) {
        if (uiState.currentPage < uiState.questions.size) pagerState.scrollToPage(uiState.currentPage)
    }
    LaunchedEffect(pagerState) {
        snapshotFlow { pagerState.currentPage }.collect { page ->
            if (page < viewModel.explanationState.questions.size) {
                viewModel.selectQuestion(page)
                viewModel.changeMedia(page)
            }
        }
    }
    Column(Modifier.fillMaxWidth()) {
        L4HorizontalPagerTabs(pagerState, uiState.questions.map { it.title },
            uiState.questions.map { if (it.isCorrect) CorrectColor else IncorrectColor })
        val question = uiState.questions.getOrNull(uiState.currentPage) ?: return@Column
        Column(Modifier.weight(1f, fill = false).verticalScroll(rememberScrollState())) {
            question.choices.forEach { AnswerChoiceItem(it.answerStatus, it.title, it.englishContent, it.japaneseContent) }
            HtmlView(Modifier.fillMaxWidth().padding(16.dp), question.explanation)
            Text("${question.answeredSeconds} / ${question.recommendAnsweredSeconds}", Modifier.padding(16.dp))
            ClickableItem(Modifier.padding(horizontal = 16.dp)) {
                uriHandler.openUri(viewModel.buildQuestionUrl(title, chapter, question.id))
            }
        }
        audioControlBar(viewModel.playerState.audioSpeed, viewModel.playerState.playbackType,
            { viewModel.playOrPause() }, { forward -> viewModel.seekByDuration(3.seconds, forward) })
    }
}
