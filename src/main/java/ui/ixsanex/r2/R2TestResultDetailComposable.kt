/*
 * Shows a test result explanation as a tabbed horizontal pager: page 0 holds the passage, which
 * can be toggled between English and Japanese, and each later page holds one question with its
 * choices, explanation and a report button. BookChapterScreen gets two activity-scoped view models
 * and passes the explanation view model's uiState into PagerContent. PagerContent keeps the pager
 * and the view model's current page in step in both directions. A report tap builds a URL from the
 * book and chapter names and the other view model's current question unit, then opens it.
 */
package ui.ixsanex.r2

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import report.ReportButton
import app.ui.components.Side
import app.ui.components.TextSwitch
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.BodyTabColor
import link.prirovex.mikanandroid.compose.theme.CorrectColor
import link.prirovex.mikanandroid.compose.theme.HandleBarColor
import link.prirovex.mikanandroid.compose.theme.IncorrectColor
import link.prirovex.mikanandroid.ui.toeic.AnswerChoiceItem
import link.prirovex.mikanandroid.ui.toeic.HtmlView
import link.prirovex.mikanandroid.ui.toeic.ShowText
import link.prirovex.mikanandroid.ui.ixsanex.r2.R2TestResultExplanationSheetViewModel

@OptIn(ExperimentalPagerApi::class)
@Composable
private fun PagerContent(
    uiState: R2TestResultExplanationUiState,
    onPageSelected: (Int) -> Unit = {},
    onClickReport: () -> Unit,
) {
    // The pager always starts on page 0; the first effect below then moves it to whatever page the
    // state asks for.
    val pagerState = rememberPagerState(initialPage = 0)

    // Keyed on the state's page, so this reruns only when the view model changes it. The bounds
    // check skips a page the pager cannot show, and the inequality check avoids scrolling again to
    // a page the pager already reported through the collector below.
    LaunchedEffect(uiState.currentPage) {
        if (uiState.currentPage < pagerState.pageCount && pagerState.currentPage != uiState.currentPage) {
            pagerState.animateScrollToPage(uiState.currentPage)
        }
    }

    LaunchedEffect(pagerState) {
        // snapshotFlow emits the pager's page now and on every later change, so swipes and tab
        // taps both reach onPageSelected. Because the key is the remembered pagerState, one
        // collector runs for the life of the pager.
        snapshotFlow { pagerState.currentPage }.collect { page ->
            onPageSelected(page)
        }
    }

    // Titles and colours follow the pager's page order, with the passage at index 0 and question i
    // at index i + 1. With three questions, each list has four entries, matching the pager count
    // of 3 + 1.
    R2HorizontalPagerTabs(
        pagerState = pagerState,
        pagerTitles = buildList {
            add(stringResource(ResourceIds.body_text_en))
            uiState.questions.forEach {
                add(it.title)
            }
        },
        tabColors = buildList {
            add(BodyTabColor)
            uiState.questions.forEach {
                // Each question tab is coloured by whether that question was answered correctly.
                add(if (it.isCorrect) CorrectColor else IncorrectColor)
            }
        }
    )

    HorizontalPager(
        count = uiState.questions.size + 1,
        modifier = Modifier.fillMaxWidth(),
        state = pagerState,
    ) { page ->
        if (page == 0) {
            BodyText(uiState.bodyTextJa, uiState.bodyTextEn)
        } else {
            // Page indices are shifted by one for the passage page, so page 1 maps to
            // questions[0]. getOrNull leaves the page empty if the list has shrunk below the
            // index.
            val question = uiState.questions.getOrNull(page - 1) ?: return@HorizontalPager
            QuestionContent(question.explanation, question.questionEn, question.choices,  onClickReport)
        }
    }
}

@Composable
private fun BodyText(bodyTextJp: String, bodyTextEn: String) {
    // rememberSaveable keeps the chosen language across recreation. Side.Left shows the English
    // HTML, matching the switch's left label.
    var switchState by rememberSaveable { mutableStateOf(Side.Left) }
    Column(
        modifier = Modifier.fillMaxSize(),
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(start = 20.dp, top = 20.dp, end = 20.dp)
                .weight(1f, fill = false),
        ) {
            HtmlView(
                html = if (switchState == Side.Left) bodyTextEn else bodyTextJp
            )
        }

        TextSwitch(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 12.dp),
            leftText = stringResource(id = ResourceIds.body_text_en),
            rightText = stringResource(id = ResourceIds.body_text_ja),
            defaultState = Side.Left
        ) {
            switchState = it
        }
    }
}

@Composable
private fun QuestionContent(
    explanation: String,
    questionEn: String,
    choices: List<R2TestResultExplanationUiState.QuestionChoiceUiState>,
    onClickReport: () -> Unit
) {
    // The whole question page scrolls as one column: question text, choices, explanation HTML,
    // then the report button.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
    ) {
        ShowText(
           modifier = Modifier.fillMaxWidth().padding(16.dp),
            text = questionEn
        )

        choices.forEach {
            AnswerChoiceItem(
                choiceTitle = it.title,
                englishContent = it.englishContent,
                japaneseContent = it.japaneseContent,
                answerStatus = it.answerStatus
            )
        }

        HtmlView(
            html = explanation
        )

        ReportButton(
            modifier = Modifier.padding(start = 16.dp, end = 16.dp),
            onClick = onClickReport
        )
        Spacer(modifier = Modifier.size(16.dp))
    }
}

@Composable
fun BookChapterScreen(
    bookName: String,
    chapterName: String,
) {
    // The cast requires the composable to be hosted in an AppCompatActivity and throws
    // ClassCastException otherwise. Using the activity as owner shares both view models with
    // anything else scoped to that activity.
    val activity = (LocalContext.current as AppCompatActivity)
    val r2ViewModel: R2ViewModel = hiltViewModel(viewModelStoreOwner = activity)
    val viewModel: R2TestResultExplanationSheetViewModel = hiltViewModel(viewModelStoreOwner = activity)
    val uriHandler = LocalUriHandler.current
    Scaffold { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(paddingValues),
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 4.dp),
                contentAlignment = Alignment.Center,
            ) {
                // A 32 by 4 dp pill drawn as a drag handle; RoundedCornerShape(50) rounds each
                // corner by 50 percent.
                Box(
                    modifier = Modifier
                        .width(32.dp)
                        .height(4.dp)
                        .background(HandleBarColor, RoundedCornerShape(50))
                )
            }
            PagerContent(
                uiState = viewModel.uiState,
                onPageSelected = {
                    viewModel.setQuestionIndex(it)
                }
            ) {
                // The question id comes from the other view model. When there is no current
                // question unit, an empty id is passed to the URL builder.
                val r2Q = r2ViewModel.uiState.getCurrentQuestionUnit()
                val url = viewModel.buildExplanationUrl(
                    bookName = bookName,
                    chapterName = chapterName,
                    questionUnitOrDisplayId = r2Q?.id ?: ""
                )
                uriHandler.openUri(url)
            }
        }
    }
}
