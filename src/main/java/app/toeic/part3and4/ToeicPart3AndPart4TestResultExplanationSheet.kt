/*
 * Builds a bottom sheet that shows the results and explanations for a set of listening questions,
 * with an audio player docked in the bottom bar and a horizontal pager above it. The public entry
 * composable gets two view models scoped to the hosting activity, stops the other model's media
 * once, and then shows the pager and the audio controls. The first pager page shows the passage
 * and each later page shows one question. Page changes go to the view model through selectQuestion
 * and changeMedia, and the view model's currentPage goes back to the pager through a
 * LaunchedEffect. The two directions settle because the pager only scrolls when the page differs.
 */
package app.toeic.part3and4

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.material.Divider
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import report.ReportButton
import app.ui.components.Side
import app.ui.components.TextSwitch
import kotlinx.coroutines.flow.collectLatest
import kotlin.time.Duration.Companion.seconds
import link.prirovex.mikanandroid.DrawableIds
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.borderColor
import link.prirovex.mikanandroid.compose.theme.badgeBackground
import link.prirovex.mikanandroid.compose.theme.correctColor
import link.prirovex.mikanandroid.compose.theme.defaultPaletteColor
import link.prirovex.mikanandroid.compose.theme.incorrectColor
import link.prirovex.mikanandroid.compose.theme.primaryTextColor
import link.prirovex.mikanandroid.compose.theme.secondaryTextColor
import link.prirovex.mikanandroid.ui.toeic.AnswerChoiceItem
import link.prirovex.mikanandroid.ui.toeic.QuestionRangeTimes
import link.prirovex.mikanandroid.ui.toeic.TimeLabelsHeader
import link.prirovex.mikanandroid.ui.toeic.audioControlBar
import link.prirovex.mikanandroid.ui.toeic.playbackSlider
import link.prirovex.mikanandroid.ui.toeic.speedDropdownMenu
import link.prirovex.mikanandroid.ui.toeic.HtmlView
import link.prirovex.mikanandroid.ui.toeic.ShowText

/**
 * Top-level value evaluated once, not on each composition. It colours the first tab, the passage
 * page, which has no correct or incorrect result.
 */
private val defaultColor = defaultPaletteColor()

@Composable
private fun BilingualBodyText(
    bodyTextJp: String,
    bodyTextEn: String,
) {
    // rememberSaveable keeps the chosen language across configuration changes. The initial
    // Side.Left selects bodyTextEn, so the English passage shows first.
    var switchState by rememberSaveable { mutableStateOf(Side.Left) }
    // weight(1f, fill = false) lets the scrollable body take only the height left after the switch
    // below it, so the switch stays on screen even when the passage is long.
    Column(
        modifier = Modifier.fillMaxSize(),
    ) {
        // 本文（スイッチで英語と日本語を切り替えて表示）
        Box(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(start = 20.dp, top = 20.dp, end = 20.dp)
                .weight(1f, fill = false),
        ) {
            HtmlView(
                html = if (switchState == Side.Left) bodyTextEn else bodyTextJp,
            )
        }
        // The switch gets the saved state as its default and writes changes back to switchState,
        // which recomposes HtmlView with the other language.
        TextSwitch(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 12.dp),
            leftText = stringResource(ResourceIds.labelLeft),
            rightText = stringResource(ResourceIds.labelRight),
            defaultState = switchState,
            onStateChanged = { switchState = it },
        )
    }
}

@Composable
private fun AudioPlayerSection(viewModel: ExplanationSheetViewModel) {
    // Reads positionState on every recomposition, so the slider follows the view model's position.
    // Both callbacks are passed as function references to the view model.
    playbackSlider(
        viewModel.positionState.currentTime,
        viewModel.positionState.totalTime,
        viewModel.positionState.totalDuration,
        viewModel.positionState.audioPosition,
        viewModel::markSeekPending,
        viewModel::changeAudioPosition,
    )
}

@OptIn(ExperimentalPagerApi::class)
@Composable
private fun PagerContent(
    uiState: ToeicPart3AndPart4TestResultExplanationUiState,
    onPageChange: (Int) -> Unit = {},
    onClickReport: () -> Unit,
) {
    // The pager starts at page 0, the passage, whatever uiState.currentPage holds. The first
    // LaunchedEffect then moves it when needed.
    val pagerState = rememberPagerState()

    // Tab index matches pager page: index 0 is the passage and index i is question i-1. For
    // example, three questions give four titles.
    val tabTitles =
        listOf(stringResource(ResourceIds.labelLeft)) + uiState.questions.map { it.title }
    // Uses the same alignment as tabTitles, so a question's colour sits at its question index plus
    // one.
    val tabColors =
        listOf(defaultColor) + uiState.questions.map { if (it.isCorrect) correctColor() else incorrectColor() }

    // ViewModel の currentPage が変わったら Pager を追従させる
    LaunchedEffect(uiState.currentPage) {
        // Skips an out-of-range target, for example page 5 when there are 4 pages. It also skips
        // the page the pager already shows, which is the case after the pager itself reported the
        // change through onPageChange.
        if (uiState.currentPage < pagerState.pageCount &&
            pagerState.currentPage != uiState.currentPage
        ) {
            pagerState.animateScrollToPage(uiState.currentPage)
        }
    }

    // Pager のページ変更を通知
    LaunchedEffect(pagerState) {
        // snapshotFlow emits the current page at once, so onPageChange runs with 0 on first
        // composition as well as on each swipe. collectLatest drops a pending handler if the page
        // changes again.
        snapshotFlow { pagerState.currentPage }.collectLatest { page ->
            onPageChange.invoke(page)
        }
    }

    // Receives the same pagerState as the pager below, so the tabs and the pages read one shared
    // position.
    HorizontalPagerTabs(
        pagerState = pagerState,
        pagerTitles = tabTitles,
        tabColors = tabColors,
    )

    // Pager を表示（先頭ページは本文、以降は各設問）
    HorizontalPager(
        count = uiState.questions.size + 1,
        modifier = Modifier.fillMaxWidth(),
        state = pagerState,
    ) { page ->
        when (page) {
            // Page 0 always shows the passage. Every other page maps to questions[page - 1], so
            // page 2 shows questions[1].
            0 -> BilingualBodyText(uiState.bodyTextJa, uiState.bodyTextEn)
            else -> {
                // getOrNull leaves the page blank rather than throwing if the question list is
                // shorter than the page index.
                uiState.questions.getOrNull(page - 1)?.let { question ->
                    QuestionExplanationPageSection(
                        explanation = question.explanation,
                        questionEn = question.questionEn,
                        questionJa = question.questionJa,
                        choices = question.choices,
                        recommendAnsweredSeconds = uiState.recommendAnsweredSeconds,
                        firstQuestionNumber = uiState.firstQuestionNumber,
                        lastQuestionNumber = uiState.lastQuestionNumber,
                        answeredTime = uiState.answeredTime,
                        diffTime = uiState.diffTime,
                        isSolvedQuickly = uiState.isSolvedQuickly,
                        onClickReport = onClickReport,
                    )
                }
            }
        }
    }
}

/**
 * Only the question, choices and explanation differ between pages. The time figures and the
 * recommended time come from the shared ui state, so every question page shows the same values.
 */
@Composable
private fun QuestionExplanationPageSection(
    explanation: String,
    questionEn: String,
    questionJa: String,
    choices: List<ToeicPart3AndPart4TestResultExplanationUiState.QuestionChoiceUiState>,
    recommendAnsweredSeconds: String,
    firstQuestionNumber: String,
    lastQuestionNumber: String,
    answeredTime: String,
    diffTime: String,
    isSolvedQuickly: Boolean,
    onClickReport: () -> Unit,
) {
    // The question, all choices, the explanation, the timing box and the report button scroll
    // together as one column.
    Column(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
        // 設問
        ShowText(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            text = "$questionEn<br>$questionJa",
        )
        // 選択肢（すべて表示）
        choices.forEach { choice ->
            AnswerChoiceItem(
                answerStatus = choice.answerStatus,
                choiceTitle = choice.title,
                englishContent = choice.englishContent,
                japaneseContent = choice.japaneseContent,
            )
        }

        // 解説
        HtmlView(
            html = explanation,
        )

        // 解答時間
        Text(
            modifier = Modifier.padding(start = 20.dp, top = 16.dp, end = 20.dp, bottom = 16.dp),
            text = stringResource(ResourceIds.labelTime),
            fontSize = 16.sp,
            color = primaryTextColor(),
            fontWeight = FontWeight.Bold,
        )
        // Padding comes before border in the chain, so the rounded 1dp border is inset 20dp from
        // each side instead of touching the sheet edges.
        Column(
            modifier = Modifier.padding(start = 20.dp, end = 20.dp)
                .border(1.dp, borderColor(), RoundedCornerShape(8.dp)),
        ) {
            TimeLabelsHeader()
            // isSolvedQuickly is passed as isDiffFaster, which decides how diffTime is presented
            // against the answered time.
            QuestionRangeTimes(
                firstQuestionNumber = firstQuestionNumber,
                lastQuestionNumber = lastQuestionNumber,
                answeredTime = answeredTime,
                diffTime = diffTime,
                isDiffFaster = isSolvedQuickly,
            )
        }

        // Recommended time row: an icon, a label, then the preformatted recommendAnsweredSeconds
        // string in bold.
        Row(
            modifier = Modifier.padding(start = 20.dp, top = 16.dp, end = 20.dp, bottom = 16.dp),
        ) {
            Image(
                painter = painterResource(DrawableIds.recommendedTimeIcon),
                contentDescription = null,
            )
            Text(text = stringResource(ResourceIds.labelAnswer), modifier = Modifier.padding(start = 4.dp, end = 4.dp), color = secondaryTextColor(), fontSize = 12.sp)
            Text(recommendAnsweredSeconds, color = secondaryTextColor(), fontSize = 12.sp, fontWeight = FontWeight.Bold)
        }

        // The callback comes from the entry composable, which opens a URL built from the current
        // question unit.
        ReportButton(Modifier.padding(start = 16.dp, end = 16.dp), onClickReport)

        Spacer(modifier = Modifier.size(16.dp))
    }
}

@Composable
fun ToeicPart3AndPart4TestResultExplanationSheet(
    bookName: String,
    chapterName: String,
) {
    // The cast throws if the composable is hosted anywhere other than an AppCompatActivity. The
    // activity is needed as the owner for both view models.
    val activity = LocalContext.current as AppCompatActivity
    // Scoped to the activity, so this is the same instance other screens in that activity use, not
    // a new one for the sheet.
    val toeicPart3And4ViewModel: Part3AndPart4ViewModel = hiltViewModel(viewModelStoreOwner = activity)
    // The Unit key runs this once each time the sheet enters composition, not on recomposition.
    LaunchedEffect(Unit) {
        toeicPart3And4ViewModel.stopMedia()
    }
    // Because it is activity-scoped, the player and page state outlive the sheet leaving
    // composition.
    val viewModel: ExplanationSheetViewModel = hiltViewModel(viewModelStoreOwner = activity)
    // Plain remember, so the speed menu closes after a configuration change. The dropdown drawn
    // after the Scaffold reads this flag, and choosing a speed or dismissing the menu resets it.
    var audioSpeedExpanded by remember { mutableStateOf(false) }
    val uriHandler = LocalUriHandler.current

    // The control bar's callbacks are mapped as follows: onPrevious toggles play and pause,
    // onToggle seeks 3 seconds forward or back depending on isForward, and onNext opens the speed
    // menu.
    Scaffold(
        bottomBar = {
            Column {
                Divider()
                AudioPlayerSection(viewModel)

                // オーディオコントローラ
                audioControlBar(
                    audioSpeed = viewModel.playerState.audioSpeed,
                    playbackType = viewModel.playerState.playbackType,
                    onPrevious = { viewModel.playOrPause() },
                    onToggle = { isForward ->
                        viewModel.seekByDuration(3.seconds, isForward = isForward)
                    },
                    onNext = { audioSpeedExpanded = true },
                )
            }
        },
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(innerPadding),
        ) {
            // シートのつまみ
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 4.dp),
                contentAlignment = Alignment.Center,
            ) {
                // The drag handle is a 32 by 4 dp bar. RoundedCornerShape(50) rounds by 50
                // percent, which gives fully round ends.
                Box(
                    modifier = Modifier
                        .width(32.dp)
                        .height(4.dp)
                        .background(badgeBackground(), RoundedCornerShape(50)),
                )
            }
            // The raw page index, where 0 is the passage, goes to both selectQuestion and
            // changeMedia. The report handler takes the current question unit id from the other
            // view model and falls back to an empty string when it is null.
            PagerContent(
                uiState = viewModel.uiState,
                onPageChange = { page ->
                    viewModel.selectQuestion(page)
                    viewModel.changeMedia(page)
                },
                onClickReport = {
                    val id = toeicPart3And4ViewModel.getUiState().currentQuestionUnitUiState?.id
                    uriHandler.openUri(
                        viewModel.buildShareUrl(
                            bookName = bookName,
                            chapterName = chapterName,
                            questionUnitOrDisplayId = id ?: "",
                        ),
                    )
                },
            )
        }
    }

    // 再生速度変更ドロップダウンメニュー
    speedDropdownMenu(
        expanded = audioSpeedExpanded,
        onSpeedSelected = { speed ->
            audioSpeedExpanded = false
            viewModel.changeAudioSpeed(speed)
        },
        onDismiss = { audioSpeedExpanded = false },
    )
}
