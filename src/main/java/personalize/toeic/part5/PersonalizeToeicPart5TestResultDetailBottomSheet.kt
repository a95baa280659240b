/*
 * Shows test results one question per page in a horizontal pager inside a bottom sheet.
 * ResultDetailSheet gets two activity-scoped view models, draws a drag handle and passes the
 * explanation UI state to PagerContent. PagerContent keeps the pager and the state's current page
 * in sync in both directions and colors each tab by correctness. Each page renders its explanation
 * HTML through ExplanationSection.
 */
package personalize.toeic.part5

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter
import link.prirovex.mikanandroid.compose.theme.CorrectColor
import link.prirovex.mikanandroid.compose.theme.IncorrectColor
import link.prirovex.mikanandroid.compose.theme.SheetHandleColor
import link.prirovex.mikanandroid.ui.personalize.toeic.showToeicHtml
import app.ixsanex.log.AnswerResult
import app.util.UlidValidator
import personalize.toeic.part5.PersonalizeToeicPart5TestResultExplanationUiState.QuestionChoiceUiState
import ui.toeic.part5.ToeicPart5HorizontalPagerTabs

/**
 * Part5テスト結果詳細BottomSheet
 */
@Composable
fun ResultDetailSheet() {
    val activity = LocalContext.current as AppCompatActivity
    // Passing the activity as owner scopes both view models to the activity rather than to this
    // sheet, so any composable requesting them with the same owner gets the same instances.
    val viewModel: PersonalizeToeicPart5ViewModel = hiltViewModel(activity)
    val explanationViewModel: PersonalizeToeicPart5TestResultExplanationSheetViewModel = hiltViewModel(activity)

    Scaffold { innerPadding ->
        Column(modifier = Modifier
            .fillMaxWidth()
            .background(Color.LightGray)
            .padding(innerPadding)) {
            // ドラッグハンドル
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 4.dp),
                contentAlignment = Alignment.Center
            ) {
                Box(
                    modifier = Modifier
                        .width(32.dp)
                        .height(4.dp)
                        .background(SheetHandleColor, RoundedCornerShape(50))
                )
            }
            // The main view model's userEmail travels down as sessionId and reaches showToeicHtml
            // as registerEmail, while pager settling is reported back through selectPage.
            PagerContent(uiState = explanationViewModel.getUiState(), onPageSelected = { explanationViewModel.selectPage(it) }, sessionId = viewModel.userEmail)
        }
    }
}

/**
 * 結果詳細シートのUI
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
private fun PagerContent(
    uiState: PersonalizeToeicPart5TestResultExplanationUiState,
    onPageSelected: (Int) -> Unit,
    sessionId: String = ""
) {
    val pagerState = rememberPagerState()
    // Titles and colors are index-aligned with uiState.questions, so with three questions where
    // only the second is correct the tabs get Incorrect, Correct, Incorrect.
    val pageTitles = uiState.questions.map { it.title }
    val answerStatuses = uiState.questions.map { question ->
        if (question.isCorrect) CorrectColor else IncorrectColor
    }

    // 現在のページを同期（初期化時や外部からの変更時）
    LaunchedEffect(uiState.currentPage) {
        // The bound check skips a page the pager cannot show, such as 5 with five questions, and
        // the equality check avoids animating when the pager is already there, as right after a
        // swipe.
        if (uiState.currentPage < pagerState.pageCount && pagerState.currentPage != uiState.currentPage) {
            pagerState.animateScrollToPage(uiState.currentPage)
        }
    }

    // 表示中のページが変わったら通知する
    LaunchedEffect(pagerState) {
        // Dropping pairs taken mid-scroll makes onPageSelected run only once the pager settles,
        // including once for its initial page. A drag that ends on the same page is still reported
        // because the flag flips from true to false.
        snapshotFlow { pagerState.isScrollInProgress to pagerState.currentPage }
            .filter { !it.first }
            .collectLatest { (_, page) ->
                onPageSelected(page)
            }
    }

    // ページタブを表示
    ToeicPart5HorizontalPagerTabs(
        pagerState = pagerState,
        pagerTitles = pageTitles,
        list = answerStatuses
    )

    // 問題・解説表示エリア
    HorizontalPager(
        count = uiState.questions.size,
        modifier = Modifier.fillMaxWidth(),
        state = pagerState
    ) { page ->
        val question = uiState.questions.getOrNull(page)
        // getOrNull gives null for a page past the end of the list, which leaves that page empty
        // instead of throwing.
        if (question != null) {
            ExplanationSection(
                explanation = question.explanation,
                choices = question.choices.map { choice ->
                    QuestionChoiceUiState(
                        id = choice.id,
                        title = choice.title,
                        englishContent = choice.englishContent,
                        japaneseContent = choice.japaneseContent,
                        answerStatus = choice.answerStatus
                    )
                },
                sessionId = sessionId
            )
        }
    }
}

/**
 * Picks one choice id for the HTML view: the first Incorrect choice wins, otherwise the first
 * Correct one, otherwise an empty string. With A Correct and C Incorrect, C's id is used.
 */
@Composable
private fun ExplanationSection(
    explanation: String,
    choices: List<QuestionChoiceUiState>,
    sessionId: String = ""
) {
    // 不正解の選択肢を優先し、なければ正解の選択肢を使う
    val correctChoice =
        choices.firstOrNull { it.answerStatus == AnswerResult.Incorrect }?.id
            ?: choices.firstOrNull { it.answerStatus == AnswerResult.Correct }?.id
            ?: ""

    // Each page scrolls with its own remembered scroll state, and the chosen id passes through
    // UlidValidator.normalizeId before reaching the view.
    showToeicHtml(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
        html = explanation,
        registerEmail = sessionId,
        questionChoiceId = UlidValidator.normalizeId(correctChoice)
    )
}
