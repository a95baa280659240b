/*
 * Shows the per-question explanation sheet for a test result, with a drag handle, one tab and one
 * pager page per question. ChapterReportLink gets two activity-scoped view models and passes the
 * explanation view model's uiState into PagerContent. PagerContent keeps the pager and
 * uiState.currentPage in sync both ways: it scrolls when the state changes and reports swipes
 * through onPageSelected. Each page is drawn by ResultDetailContent. For a wrong, non-skipped
 * answer, it uses splitSentencePair to cut the English sentence around the correct phrase, then
 * shows the user's answer and the correct answer side by side. The report action reads the current
 * question id from R4ViewModel and opens the URL that the explanation view model builds.
 */
package app.ixsanex.r4

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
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
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import app.ui.components.ClickableItem
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import kotlinx.coroutines.flow.collectLatest
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppTheme
import link.prirovex.mikanandroid.compose.theme.DragHandleColor
import link.prirovex.mikanandroid.ui.toeic.HtmlView
import app.ixsanex.r4.R4HorizontalPagerTabs as ResultTabRow
import app.ixsanex.r4.R4TestResultExplanationSheetViewModel as ExplanationViewModel
import app.ixsanex.r4.R4TestResultExplanationUiState as ExplanationUiState

/**
 * 文章の先頭文字を大文字に変換する拡張関数
 */
private fun String.replaceFirstChar(): String {
    return this.replaceFirstChar { it.uppercaseChar() }
}

/**
 * 小文字化された部分文字列に対応する、元の文章での表記を取得する
 * @param sentence 元の文章
 * @return 元の文章での表記（見つからない場合は部分文字列そのもの）
 */
private fun String.findMatchingSubstring(sentence: String): String {
    // An empty fragment is returned unchanged, without searching the sentence.
    if (this.isEmpty()) return this
    val lowerSentence = sentence.lowercase()
    val idx = lowerSentence.indexOf(this)
    // 見つからない場合は元の文字列を返す
    return if (idx == -1) this else sentence.substring(idx, idx + this.length)
}

/**
 * 文章を正解の文字列の前後で分割する
 * @return 分割された文章のペア（分割できない場合は空文字のペア）
 */
private fun String.splitSentencePair(correctSentence: String): SentenceContext {
    // Both sides are lowercased so the match ignores case. The result has exactly two parts only
    // when the phrase occurs once. No match gives one part, and two or more matches give three or
    // more parts.
    val lowerSentence = this.lowercase()
    val list = lowerSentence.split(correctSentence.lowercase())
    if (list.size != 2) {
        // When there is no single match, both parts are empty. The caller then shows only the
        // choice words and capitalises the first one.
        return SentenceContext("", "")
    }
    val preSentence = list[0].findMatchingSubstring(this)
    val postSentence = list[1].findMatchingSubstring(this)
    return SentenceContext(preSentence, postSentence)
}

/**
 * R4解説画面のページャーコンテンツ
 *
 * @param uiState R4解説画面の状態
 * @param onPageSelected ページ選択時のコールバック
 * @param onClickReport レポートボタンクリック時のコールバック
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
private fun PagerContent(
    uiState: ExplanationUiState,
    onPageSelected: (Int) -> Unit,
    onClickReport: () -> Unit
) {
    // This one state is shared by the tab row and the pager, so selecting a tab and swiping move
    // together.
    val pagerState = rememberPagerState()
    // Titles and colours are built in question order, so tab i matches page i.
    val titles = uiState.questions.map { it.title }
    val correctColor = AppTheme.localTheme.correct
    val incorrectColor = AppTheme.localTheme.incorrect
    // Any question that is not correct, skipped ones included, gets the incorrect colour.
    val tabColors = buildList {
        uiState.questions.forEach { question ->
            add(if (question.isCorrect) correctColor else incorrectColor)
        }
    }

    // UIステート変更時に選択ページを更新
    LaunchedEffect(uiState.currentPage) {
        // The scroll happens only for an index below pageCount, and only when the pager is not
        // already on that page. So a page change that came from a swipe and came back through
        // onPageSelected does not trigger a second animation.
        if (uiState.currentPage < pagerState.pageCount &&
            pagerState.currentPage != uiState.currentPage
        ) {
            pagerState.animateScrollToPage(uiState.currentPage)
        }
    }

    // ページ選択変更時にコールバック呼び出し
    LaunchedEffect(pagerState) {
        // snapshotFlow emits the current page at the start and again on every change. Each value
        // goes to onPageSelected, which lets the view model track swipes. The key is the
        // remembered pagerState, so the collector is started once per pager.
        snapshotFlow { pagerState.currentPage }.collectLatest { page ->
            onPageSelected(page)
        }
    }

    // 問題ごとのタブ表示
    ResultTabRow(pagerState, titles, tabColors)

    // ページャー表示
    HorizontalPager(
        count = uiState.questions.size,
        modifier = Modifier.fillMaxWidth(),
        state = pagerState,
    ) { page ->
        val question = uiState.questions.getOrNull(page)
        // getOrNull leaves the page blank if the list is shorter than the index the pager asks
        // for.
        question?.let {
            ResultDetailContent(
                explanation = question.explanation,
                isSkip = question.isSkip,
                isCorrect = question.isCorrect,
                resultJa = question.resultJa,
                sentenceEn = question.sentenceEn,
                correctChoices = question.correctChoices,
                resultEn = question.resultEn,
                choices = question.choices,
                onClickReport = onClickReport
            )
        }
    }
}

/**
 * 結果詳細画面の各問題コンテンツ表示
 *
 * @param explanation 解説文
 * @param isSkip スキップかどうか
 * @param isCorrect 正解かどうか
 * @param resultJa 日本語訳
 * @param sentenceEn 英文
 * @param correctChoices 正解の選択肢
 * @param resultEn 英文
 * @param choices 解答の選択肢
 * @param onClickReport レポートボタンクリック時のコールバック
 */
@Composable
private fun ResultDetailContent(
    explanation: String,
    isSkip: Boolean,
    isCorrect: Boolean,
    resultJa: String,
    sentenceEn: String,
    correctChoices: List<String>,
    resultEn: String,
    choices: List<String>,
    onClickReport: () -> Unit
) {
    // スクロール状態
    val scrollState = rememberScrollState()

    // 画面表示内容
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(scrollState)
    ) {
        // Holds the Japanese translation plus either the two answer rows or the English sentence.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 20.dp, end = 16.dp, bottom = 12.dp),
        ) {
            // 日本語訳表示
            HtmlView(
                modifier = Modifier.fillMaxWidth(),
                html = resultJa,
            )

            // 不正解時は解答と正解を並べて表示
            if (!isCorrect && !isSkip) {
                val textColor = AppTheme.localTheme.textPrimary
                val incorrectColor = AppTheme.localTheme.incorrect
                val correctColor = AppTheme.localTheme.correct
                // Example: ["apples", "and", "pears"] becomes "apples and pears", the phrase that
                // is searched for in sentenceEn.
                val correctSentence = correctChoices.joinToString(" ")
                // Destructuring takes SentenceContext's first component as the text before the
                // phrase and its second as the text after it.
                val (preSentence, postSentence) = sentenceEn.splitSentencePair(correctSentence)

                // 解答の表示（誤った選択肢は取り消し線付き）
                Row(modifier = Modifier.fillMaxWidth()) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_answer_yours),
                        contentDescription = null
                    )
                    Spacer(modifier = Modifier.size(4.dp))
                    Text(
                        buildAnnotatedString {
                            // The leading text starts the sentence, so its first letter is
                            // capitalised.
                            if (preSentence.isNotEmpty()) {
                                withStyle(
                                    style = SpanStyle(color = textColor, fontSize = 16.sp, fontWeight = FontWeight.Bold),
                                ) {
                                    append(preSentence.replaceFirstChar())
                                }
                            }
                            // zip pairs the words by index and stops at the shorter list. A
                            // matching word is drawn plainly, and a different one is red with a
                            // strike-through. Example: correct [a, b, c] and chosen [a, c, b]
                            // draws a plainly, then c and b struck through.
                            correctChoices.zip(choices).forEachIndexed { index, (correctChoice, choice) ->
                                val displayChoice =
                                    if (preSentence.isEmpty() && index == 0) choice.replaceFirstChar() else choice
                                if (correctChoice == choice) {
                                    withStyle(
                                        style = SpanStyle(
                                            color = textColor,
                                            fontSize = 16.sp,
                                            fontWeight = FontWeight.Bold
                                        ),
                                    ) {
                                        append(displayChoice)
                                    }
                                } else {
                                    withStyle(
                                        style = SpanStyle(
                                            color = incorrectColor,
                                            fontSize = 16.sp,
                                            fontWeight = FontWeight.Bold,
                                            textDecoration = TextDecoration.LineThrough
                                        ),
                                    ) {
                                        append(displayChoice)
                                    }
                                }
                                // The separator follows the length of choices, so no space is
                                // added after the word at index choices.size - 1.
                                if (index < choices.size - 1) {
                                    append(" ")
                                }
                            }
                            // This is appended with no added space, since the split part already
                            // carries its own leading space (or starts with punctuation).
                            if (postSentence.isNotEmpty()) {
                                withStyle(
                                    style = SpanStyle(color = textColor, fontSize = 16.sp, fontWeight = FontWeight.Bold),
                                ) {
                                    append(postSentence)
                                }
                            }
                        }
                    )
                }
                // Small gap between the user's-answer row and the correct-answer row.
                Spacer(modifier = Modifier.size(4.dp))

                // 正解の表示（解答と異なる位置の選択肢は強調色）
                Row(modifier = Modifier.fillMaxWidth()) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_answer_correct),
                        contentDescription = null
                    )
                    Spacer(modifier = Modifier.size(4.dp))
                    Text(
                        buildAnnotatedString {
                            if (preSentence.isNotEmpty()) {
                                withStyle(
                                    style = SpanStyle(color = textColor, fontSize = 16.sp, fontWeight = FontWeight.Bold),
                                ) {
                                    append(preSentence.replaceFirstChar())
                                }
                            }
                            // Every correct word is shown, even when choices is shorter. A word is
                            // coloured when the user's word at the same index differs or is
                            // missing, and the index < choices.size check keeps the lookup in
                            // range. For correct [a, b, c] and chosen [a, c, b], b and c are
                            // coloured.
                            correctChoices.forEachIndexed { index, correctChoice ->
                                val displayChoice =
                                    if (preSentence.isEmpty() && index == 0) correctChoice.replaceFirstChar() else correctChoice
                                if (index < choices.size && choices[index] == correctChoice) {
                                    withStyle(
                                        style = SpanStyle(
                                            color = textColor,
                                            fontSize = 16.sp,
                                            fontWeight = FontWeight.Bold
                                        ),
                                    ) {
                                        append(displayChoice)
                                    }
                                } else {
                                    withStyle(
                                        style = SpanStyle(
                                            color = correctColor,
                                            fontSize = 16.sp,
                                            fontWeight = FontWeight.Bold
                                        ),
                                    ) {
                                        append(displayChoice)
                                    }
                                }
                                // Here the separator follows the correct words, so they are joined
                                // by single spaces.
                                if (index < correctChoices.size - 1) {
                                    append(" ")
                                }
                            }
                            if (postSentence.isNotEmpty()) {
                                withStyle(
                                    style = SpanStyle(color = textColor, fontSize = 16.sp, fontWeight = FontWeight.Bold),
                                ) {
                                    append(postSentence)
                                }
                            }
                        }
                    )
                }
            } else {
                // 英文表示
                HtmlView(
                    html = resultEn,
                )
            }
        }

        // 解説表示
        HtmlView(
            html = explanation,
        )

        // バグ報告カード
        ClickableItem(
            modifier = Modifier.padding(
                start = 16.dp,
                end = 16.dp
            ),
            onClick = onClickReport,
        )
        // Bottom margin after the report card, so it is not flush with the sheet's edge.
        Spacer(modifier = Modifier.size(16.dp))
    }
}

/**
 * 結果詳細のボトムシート内容
 */
@Composable
fun ChapterReportLink(
    bookName: String,
    chapterName: String,
    isCorrect: Boolean = false,
    onClickReport: () -> Unit = {}
) {
    // The cast throws ClassCastException if the composition's context is not an AppCompatActivity.
    val context = LocalContext.current
    val activity = context as AppCompatActivity
    // Using the activity as the store owner gives these the activity's view model instances,
    // rather than ones tied to this composable.
    val r4ViewModel = hiltViewModel<R4ViewModel>(viewModelStoreOwner = activity)
    val explanationViewModel = hiltViewModel<ExplanationViewModel>(viewModelStoreOwner = activity)
    val uriHandler = LocalUriHandler.current

    Scaffold { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(paddingValues)
        ) {
            // ヘッダー（ハンドル）表示
            if (isCorrect) {
                // With SpaceBetween, the 32dp spacer on the left keeps the handle roughly centred
                // against the link text on the right. The link calls this composable's own
                // onClickReport parameter.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 4.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Spacer(modifier = Modifier.size(32.dp))
                    Box(
                        modifier = Modifier
                            .width(32.dp)
                            .height(4.dp)
                            .background(DragHandleColor, RoundedCornerShape(50))
                    )
                    Text(
                        text = stringResource(id = R.string.result_detail_correct),
                        modifier = Modifier
                            .padding(top = 16.dp, end = 16.dp)
                            .clickable(onClick = onClickReport),
                        color = AppTheme.localTheme.textLink,
                        fontSize = 16.sp
                    )
                }
            } else {
                // With no link to show, the handle sits alone in the centre.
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
                            .background(DragHandleColor, RoundedCornerShape(50))
                    )
                }
            }

            // Page changes are written back through goToPage, which closes the loop with
            // PagerContent's effects. The report URL uses R4ViewModel's current question unit id,
            // falling back to an empty string when there is none, and opens it through the
            // platform URI handler.
            PagerContent(
                uiState = explanationViewModel.uiState,
                onPageSelected = { page ->
                    explanationViewModel.goToPage(page)
                },
                onClickReport = {
                    val questionId = r4ViewModel.getUiState().currentQuestionUnitUiState?.id
                    val reportUrl = explanationViewModel.buildExplanationUrl(
                        bookName = bookName,
                        chapterName = chapterName,
                        questionUnitOrDisplayId = questionId ?: ""
                    )

                    uriHandler.openUri(reportUrl)
                }
            )
        }
    }
}
