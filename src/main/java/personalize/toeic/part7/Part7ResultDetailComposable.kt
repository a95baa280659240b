/*
 * Shows a Part 7 result as a sheet: a drag handle above a tab row and a horizontal pager whose
 * first page is the reading passage and whose other pages hold one explanation per question.
 * Part7ResultDetailScreen gets two activity-scoped view models. It passes the UI state and page
 * callback from one, and the login user ID from the other, into PagerContent. The page position is
 * synced both ways: the state's currentPage scrolls the pager, and every pager page change is
 * reported back through changePage. BodyText and ExplanationSection both render HTML through
 * showToeicHtml and receive the user ID as registerEmail.
 */
package personalize.toeic.part7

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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import app.ixsanex.log.AnswerResult
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import app.ui.components.Side
import app.ui.components.TextSwitch
import kotlinx.coroutines.flow.collectLatest
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.AppFonts
import link.prirovex.mikanandroid.compose.theme.DragHandleColor
import link.prirovex.mikanandroid.ui.personalize.toeic.showToeicHtml
import ui.toeic.part7.ToeicPart7HorizontalPagerTabs
import util.normalizeId

// 本文（スクロール可能）
@Composable
private fun BodyText(
    bodyTextJp: String,
    bodyTextEn: String,
    thirdText: String = ""
) {
    // Saved with rememberSaveable, so the chosen language survives recreation. It starts at Left
    // (English), matching TextSwitch's defaultState, so the text and the switch agree on first
    // display.
    var switchState by rememberSaveable { mutableStateOf(Side.Left) }
    Column(
        modifier = Modifier.Companion.fillMaxSize()
    ) {
        // スクロール可能な本文エリア
        Box(
            modifier = Modifier.Companion
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(start = 20.dp, top = 20.dp, end = 20.dp, bottom = 0.dp)
                .weight(1f, fill = false)
        ) {
            // スイッチの状態に応じて英文または和訳を表示
            showToeicHtml(
                html = if (switchState == Side.Left)
                    bodyTextEn
                else
                    bodyTextJp,
                registerEmail = thirdText
            )
        }

        // 切替スイッチ
        TextSwitch(
            modifier = Modifier.Companion
                .fillMaxWidth()
                .padding(start = 20.dp, top = 12.dp, end = 20.dp, bottom = 12.dp),
            leftText = stringResource(ResourceIds.bodyText),
            rightText = stringResource(ResourceIds.translation),
            defaultState = Side.Left,
            onStateChanged = { state -> switchState = state }
        )
    }
}

// 本文・設問ごとのタブとページャー
@OptIn(ExperimentalPagerApi::class)
@Composable
private fun PagerContent(
    uiState: PersonalizeToeicPart7TestResultExplanationUiState,
    onPageChange: (Int) -> Unit = {},
    text: String = ""
) {
    val pagerState = rememberPagerState()

    // Labels use the same indices as the pager pages: index 0 is the passage, and index n is
    // question n-1. For example, 3 questions give 4 labels.
    val tabLabels = buildList {
        add(stringResource(ResourceIds.bodyText))
        uiState.questions.forEach { question ->
            add(question.title)
        }
    }

    // Runs parallel to tabLabels: neutral for the passage, then the correct or incorrect color per
    // question by its isCorrect flag.
    val tabColors = buildList {
        add(AppFonts.localTheme.neutral)
        uiState.questions.forEach { question ->
            add(if (question.isCorrect) AppFonts.localTheme.correct else AppFonts.localTheme.incorrect)
        }
    }

    // UIStateからのページ変更要求を監視してスクロール
    LaunchedEffect(uiState.currentPage) {
        // Skips out-of-range requests and pages the pager already shows. Without this, a page
        // reported back from a swipe would start a second, redundant scroll.
        if (uiState.currentPage < pagerState.pageCount && pagerState.currentPage != uiState.currentPage) {
            pagerState.animateScrollToPage(uiState.currentPage)
        }
    }

    // スワイプによるページ変更を UIState へ通知
    LaunchedEffect(pagerState) {
        // snapshotFlow emits the current page at once and then again on every change. Keyed on
        // pagerState, so one collector runs for the pager's lifetime. collectLatest drops a stale
        // callback if the page changes again.
        snapshotFlow { pagerState.currentPage }.collectLatest { page ->
            onPageChange(page)
        }
    }

    // 設問タブ（スクロール連動＋色分け）
    ToeicPart7HorizontalPagerTabs(
        pagerState,
        tabLabels,
        tabColors
    )

    // 本文・解説のページャー
    HorizontalPager(
        // 問題の数＋本文のページの1
        count = uiState.questions.size + 1,
        modifier = Modifier.Companion.fillMaxWidth(),
        state = pagerState,
    ) {
        val questionIndex = it
        // Page 0 shows the passage, and page n shows questions[n-1]. getOrNull leaves the page
        // empty instead of throwing if the list is shorter than the pager count.
        if (questionIndex == 0) {
            // 本文
            BodyText(uiState.bodyTextJa, uiState.bodyTextEn, text)
        } else {
            // 設問
            uiState.questions.getOrNull(questionIndex - 1)?.let { question ->
                ExplanationSection(
                    explanation = question.explanation,
                    choices = question.choices,
                    thirdText = text
                )
            }
        }
    }
}

@Composable
fun Part7ResultDetailScreen() {
    // アクティビティに紐づくViewModelを取得
    val baseContext = LocalContext.current as AppCompatActivity

    // Passing the activity as owner scopes both view models to the activity rather than this
    // composable. The cast above throws if the context is not an AppCompatActivity.
    val part7ViewModel: PersonalizeToeicPart7ViewModel = hiltViewModel(baseContext)

    val viewModel: PersonalizeToeicPart7TestResultExplanationSheetViewModel = hiltViewModel(baseContext)

    Scaffold {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(it)
        ) {
            // ドラッグハンドル
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 4.dp),
                contentAlignment = Alignment.Center
            ) {
                // The visible handle: a 32 by 4 dp bar whose corners are rounded at 50 percent,
                // which makes a pill shape.
                Box(
                    modifier = Modifier
                        .width(32.dp)
                        .height(4.dp)
                        .background(DragHandleColor, RoundedCornerShape(50))
                )
            }
            // getUiState is read on each recomposition of this column, and the result is passed
            // straight into the pager.
            PagerContent(
                viewModel.getUiState(),
                onPageChange = { page -> viewModel.changePage(page) },
                text = part7ViewModel.loginUserId
            )
        }
    }
}

/**
 * 設問の解説。
 * 不正解の選択肢、なければ正解の選択肢のIDを渡して表示する。
 */
@Composable
private fun ExplanationSection(
    explanation: String,
    choices: List<PersonalizeToeicPart7TestResultExplanationUiState.QuestionChoiceUiState>,
    thirdText: String = ""
) {
    // 解説表示対象の選択肢ID（存在しなければ空文字）
    val explanationChoiceId = (choices.firstOrNull {
        // With choice statuses [Correct, Incorrect], the Incorrect choice's ID wins. With only
        // [Correct], the Correct one is used. With neither status present, the ID is the empty
        // string.
        it.answerStatus == AnswerResult.Incorrect
    }?.id
        ?: choices.firstOrNull {
            it.answerStatus == AnswerResult.Correct
        }?.id
        ?: "")

    // The chosen ID goes through normalizeId before it reaches the renderer. The modifier makes
    // each explanation page fill the pager and scroll on its own.
    showToeicHtml(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()),
        html = explanation,
        registerEmail = thirdText,
        questionChoiceId = normalizeId(explanationChoiceId)
    )
}
