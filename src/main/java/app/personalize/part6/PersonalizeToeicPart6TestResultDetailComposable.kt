/*
 * Shows a Part 6 test result as a swipeable pager: page 0 holds the passage with a switch between
 * English and Japanese text, and each later page shows one question's explanation HTML.
 * TestResultDetailScreen gets two activity-scoped view models, passes the explanation state into
 * PagerContent, and sends pager page changes back through selectQuestion. PagerContent keeps tab
 * titles, tab colors and pages aligned by index and keeps the pager and the state's currentPage in
 * step in both directions. AnswerSummary chooses which choice id goes with each explanation.
 */
package app.personalize.part6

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
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import kotlinx.coroutines.flow.collectLatest
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppFonts
import link.prirovex.mikanandroid.compose.theme.SheetHandleColor
import link.prirovex.mikanandroid.ui.personalize.toeic.showToeicHtml
import app.toeic.part6.ToeicPart6HorizontalPagerTabs
import app.ui.components.Side
import app.ui.components.TextSwitch
import app.util.UlidValidator
import app.ixsanex.log.AnswerResult

@Composable
private fun BodyTextBlock(
    bodyTextJp: String,
    bodyTextEn: String,
    caption: String = ""
) {
    // rememberSaveable keeps the chosen language across recreation; Left shows the English text
    // and Right the Japanese one.
    var switchState by rememberSaveable { mutableStateOf(Side.Left) }
    Column(
        modifier = Modifier
            .fillMaxSize(),
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(start = 20.dp, top = 20.dp, end = 20.dp)
                .weight(1f, false),
        ) {
            showToeicHtml(
                html = if (switchState == Side.Left) bodyTextEn else bodyTextJp,
                registerEmail = caption,
            )
        }

        TextSwitch(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 12.dp),
            leftText = stringResource(id = R.string.body_text),
            rightText = stringResource(id = R.string.translation),
            defaultState = Side.Left,
            onStateChanged = { switchState = it },
        )
    }
}

@OptIn(ExperimentalPagerApi::class)
@Composable
private fun PagerContent(
    uiState: PersonalizeToeicPart6TestResultExplanationUiState,
    caption: String = "",
    onPageChange: (Int) -> Unit = {}
) {
    val pagerState = rememberPagerState()
    // Titles, colors and pager pages share one index: entry 0 is the passage and entry k is
    // questions[k-1], so with 4 questions all three have 5 entries.
    val titleList =
        buildList {
            add(stringResource(id = R.string.body_text))
            uiState.questions.forEach { add(it.title) }
        }
    val colorList =
        buildList {
            // The passage tab uses the plain text color, and each question tab is colored by its
            // isCorrect flag.
            add(AppFonts.getLocalTheme().textColor)
            uiState.questions.forEach {
                add(
                    if (it.isCorrect) {
                        AppFonts.getLocalTheme().correctColor
                    } else {
                        AppFonts.getLocalTheme().incorrectColor
                    },
                )
            }
        }
    LaunchedEffect(uiState.currentPage) {
        // The upper-bound check skips page numbers the pager cannot show, and the equality check
        // means a value that already matches the pager starts no animation.
        if (uiState.currentPage < pagerState.pageCount) {
            if (pagerState.currentPage != uiState.currentPage) {
                pagerState.animateScrollToPage(uiState.currentPage)
            }
        }
    }
    // pagerState is remembered, so this collector starts once and reports every settled page
    // change, including swipes, to onPageChange.
    LaunchedEffect(pagerState) {
        snapshotFlow { pagerState.currentPage }
            .collectLatest { page -> onPageChange(page) }
    }

    ToeicPart6HorizontalPagerTabs(pagerState, titleList, colorList)
    HorizontalPager(
        count = uiState.questions.size + 1,
        state = pagerState,
        modifier = Modifier.fillMaxWidth(),
    ) { page ->
        if (page == 0) {
            BodyTextBlock(uiState.bodyTextJa, uiState.bodyTextEn)
        } else {
            // A page with no matching question renders nothing instead of throwing.
            val question = uiState.questions.getOrNull(page - 1) ?: return@HorizontalPager
            AnswerSummary(
                question.explanation,
                question.choices,
                caption,
            )
        }
    }
}

@Composable
fun TestResultDetailScreen() {
    // The cast throws if the screen is hosted outside an AppCompatActivity; the activity is then
    // used as the view model store, so both view models are shared with other composables in the
    // same activity.
    val context = LocalContext.current as AppCompatActivity
    val part6ViewModel = hiltViewModel<PersonalizeToeicPart6ViewModel>(context)
    val viewModel = hiltViewModel<PersonalizeToeicPart6TestResultExplanationSheetViewModel>(context)
    Scaffold {
        Column(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .background(Color.LightGray)
                    .padding(it),
        ) {
            Box(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(vertical = 4.dp),
                contentAlignment = Alignment.Center,
            ) {
                // A centered 32 by 4 dp bar whose 50 percent corner radius makes fully rounded
                // ends, drawn as a sheet handle above the pager.
                Box(
                    modifier =
                        Modifier
                            .width(32.dp)
                            .height(4.dp)
                            .background(
                                color = SheetHandleColor,
                                shape = RoundedCornerShape(50),
                            ),
                )
            }
            // 本文と問題を表示
            PagerContent(
                uiState = viewModel.getState(),
                caption = part6ViewModel.accessToken,
                onPageChange = { page -> viewModel.selectQuestion(page) },
            )
        }
    }
}

@Composable
private fun AnswerSummary(
    explanation: String,
    choices: List<PersonalizeToeicPart6TestResultExplanationUiState.QuestionChoiceUiState>,
    caption: String = "",
) {
    // An incorrect choice wins over a correct one: with choices A marked Correct and B marked
    // Incorrect the result is B's id; if neither status appears the empty string is used.
    val selectedChoice =
        choices.firstOrNull {
            it.answerStatus == AnswerResult.Incorrect
        }?.id
            ?: choices.firstOrNull {
                it.answerStatus == AnswerResult.Correct
            }?.id
            ?: ""
    showToeicHtml(
        modifier =
            Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState()),
        html = explanation,
        registerEmail = caption,
        questionChoiceId = UlidValidator.normalizeId(selectedChoice),
    )
}
