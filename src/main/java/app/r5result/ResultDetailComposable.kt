/*
 * Builds a results explanation sheet: a drag handle above a horizontal pager whose first page
 * shows a passage that can be switched between English and Japanese, and whose other pages each
 * show one question with its choices, explanation and a report button. bookChapterHeader gets two
 * activity-scoped view models and passes the sheet view model's uiState into PagerContent.
 * PagerContent keeps the pager and uiState.currentPage in step both ways: state changes scroll the
 * pager, and swipes go back through setQuestionPage. The report button opens a URL built from the
 * book name, chapter name and the other view model's current question unit id.
 */
package app.r5result

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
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
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import report.ReportButton
import app.ui.components.Side
import app.ui.components.TextSwitch
import kotlinx.coroutines.flow.collectLatest
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.CorrectColor
import link.prirovex.mikanandroid.compose.theme.HandleColor
import link.prirovex.mikanandroid.compose.theme.IncorrectColor
import link.prirovex.mikanandroid.compose.theme.MainColor
import link.prirovex.mikanandroid.ui.toeic.AnswerChoiceItem
import link.prirovex.mikanandroid.ui.toeic.HtmlView
import link.prirovex.mikanandroid.ui.toeic.ShowText

// region bilingualBody
@Composable
private fun bilingualBody(
    bodyTextJp: String,
    bodyTextEn: String,
) {
    // rememberSaveable keeps the chosen side across activity recreation; it starts on Left, which
    // shows the English text.
    var switchState by rememberSaveable { mutableStateOf(Side.Left) }

    Column(modifier = Modifier.fillMaxSize()) {
        // weight(1f, fill = false) gives the scrolling text at most the height left over by the
        // switch, so long text scrolls while the switch stays on screen, and short text does not
        // stretch to fill the column.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(start = 20.dp, top = 20.dp, end = 20.dp)
                .weight(1f, fill = false)
        ) {
            // Left のときは英文、それ以外は和文を表示
            HtmlView(html = if (switchState == Side.Left) bodyTextEn else bodyTextJp)
        }

        // The switch starts on the saved side in switchState, so after a restore it matches the
        // displayed language.
        TextSwitch(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 12.dp),
            leftText = stringResource(R.string.english_text),
            rightText = stringResource(R.string.japanese_text),
            defaultState = switchState,
            onStateChanged = { switchState = it }
        )
    }
}
// endregion

// region PagerContent
/**
 * テスト結果解説画面のメイン部分（ページャー含む）
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
private fun PagerContent(
    uiState: R5TestResultExplanationUiState,
    onPageChanged: (Int) -> Unit = {},
    onClickReport: () -> Unit,
) {

    // Colours the first tab, which belongs to the passage page rather than to any question.
    val themeColor = MainColor

    // PagerStateを作成
    val pagerState = rememberPagerState()

    // Tab i labels pager page i: page 0 gets the english_text label and page k gets question k-1's
    // title, so two questions give three tabs.
    val tabs = buildList {
        add(stringResource(R.string.english_text))
        addAll(uiState.questions.map { question -> question.title })
    }

    // Built in the same order as tabs, so it also has questions.size + 1 entries: correct
    // questions get CorrectColor and incorrect ones get IncorrectColor.
    val colorList = buildList {
        add(themeColor)
        uiState.questions.forEach { question ->
            add(if (question.isCorrect) CorrectColor else IncorrectColor)
        }
    }

    // UI状態のページに合わせてページャーをスクロール
    LaunchedEffect(uiState.currentPage) {
        // Skips a page index outside the pager's pages, for example 5 when there are 3. It also
        // skips the page the pager is already on, which avoids a second scroll after a swipe has
        // been reported through onPageChanged.
        if (uiState.currentPage < pagerState.pageCount && pagerState.currentPage != uiState.currentPage) {
            // Suspends while the scroll animates; if currentPage changes again, the effect
            // restarts and this scroll is cancelled.
            pagerState.animateScrollToPage(uiState.currentPage)
        }
    }

    // ページ変更通知
    LaunchedEffect(pagerState) {
        // snapshotFlow emits the current page, including the first one, and then each later
        // change. collectLatest passes every value to onPageChanged, and the effect stays alive
        // for as long as this pagerState is in use.
        snapshotFlow { pagerState.currentPage }.collectLatest { page ->
            onPageChanged(page)
        }
    }

    // Gets the same pagerState as the pager, along with the parallel label and colour lists.
    R5HorizontalPagerTabs(pagerState, tabs, colorList)

    // This count must match the sizes of tabs and colorList, which is one passage page plus one
    // page per question.
    HorizontalPager(
        count = uiState.questions.size + 1,
        modifier = Modifier.fillMaxWidth(),
        state = pagerState
    ) { pageIndex ->
        when {
            pageIndex == 0 -> {
                bilingualBody(
                    bodyTextJp = uiState.bodyTextJa,
                    bodyTextEn = uiState.bodyTextEn
                )
            }
            else -> {
                // getOrNull leaves the page empty rather than throwing if the question list
                // shrinks while this page is still composed.
                uiState.questions.getOrNull(pageIndex - 1)?.let { question ->
                    questionChoices(
                        explanation = question.explanation,
                        questionEn = question.questionEn,
                        choices = question.choices,
                        onClickReport = onClickReport
                    )
                }
            }
        }
    }
}
// endregion

// region questionChoices
/**
 * 個別の問題と選択肢を表示するコンポーネント
 */
@Composable
private fun questionChoices(
    explanation: String,
    questionEn: String,
    choices: List<R5TestResultExplanationUiState.QuestionChoiceUiState>,
    onClickReport: () -> Unit,
) {
    // Each question page scrolls on its own, with its own scroll state.
    Column(modifier = Modifier
        .fillMaxSize()
        .verticalScroll(rememberScrollState())) {

        // 英文問題文
        ShowText(Modifier.fillMaxWidth().padding(16.dp), questionEn)

        // 選択肢の表示
        choices.forEach { choice ->
            AnswerChoiceItem(
                answerStatus = choice.answerStatus,
                choiceTitle = choice.title,
                englishContent = choice.englishContent,
                japaneseContent = choice.japaneseContent,
            )
        }

        // 解説を表示
        HtmlView(html = explanation)

        // 報告ボタン
        ReportButton(
            Modifier.padding(start = 16.dp, end = 16.dp),
            onClickReport
        )
        // Leaves a gap below the report button at the end of the scroll.
        Spacer(modifier = Modifier.height(16.dp))
    }
}
// endregion

// region viewModel and content composable
/**
 * 解説シートの内容（ハンドルとページャー）
 */
@Composable
fun bookChapterHeader(
    bookName: String,
    chapterName: String,
) {
    // This cast needs the composable to be hosted in an AppCompatActivity; any other context
    // throws ClassCastException.
    val activity = LocalContext.current as AppCompatActivity
    // Passing the activity as the owner makes these calls return the activity's instances, shared
    // with any other hiltViewModel(activity) call in that activity.
    val r5ViewModel: R5ViewModel = hiltViewModel(activity)
    val viewModel: TestResultExplanationSheetViewModel = hiltViewModel(activity)

    val uriHandler = LocalUriHandler.current

    Scaffold {
        // Applies the Scaffold's content padding so the sheet content is not hidden behind the
        // Scaffold's bars.
        Column(modifier = Modifier.fillMaxWidth().background(Color.White).padding(it)) {

            Box(
                modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
                contentAlignment = Alignment.Center
            ) {
                // A 32×4 dp bar; RoundedCornerShape(50) is a percentage, so both ends are fully
                // round.
                Box(
                    modifier = Modifier
                        .width(32.dp)
                        .height(4.dp)
                        .background(HandleColor, RoundedCornerShape(50))
                )
            }

            // If there is no current question unit, an empty string is passed as the id when the
            // report URL is built.
            PagerContent(
                uiState = viewModel.uiState,
                onPageChanged = { pageIndex ->
                    viewModel.setQuestionPage(pageIndex)
                },
                onClickReport = {
                    uriHandler.openUri(
                        viewModel.buildExplanationUrl(
                            bookName = bookName,
                            chapterName = chapterName,
                            questionUnitOrDisplayId = r5ViewModel.uiState.currentQuestionUnit?.id ?: ""
                        )
                    )
                }
            )
        }
    }
}
// endregion
