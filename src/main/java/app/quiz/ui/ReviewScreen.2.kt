package app.quiz.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.learning.result.EvaluationResultUiState
import app.learning.result.MasterTestResult
import app.learning.result.QuestionResultWordListItemUiState
import app.model.RememberLevel
import link.prirovex.mikanandroid.compose.theme.AppFonts
import app.ui.intrinsic.n0_2
import app.ui.intrinsic.p0_2
import app.ui.intrinsic.t0_2

@Composable
fun ReviewScreenContent(
    modifier: Modifier = Modifier,
    uiState: EvaluationResultUiState,
    onCloseButtonClick: () -> Unit,
    onClickProficiency: (wordId: String, level: RememberLevel) -> Unit,
    onRelearnTest: (wordId: String, tag: String, isMarked: Boolean) -> Unit = { _, _, _ -> },
    onClickRelearnTest: () -> Unit,
    onClickPlayPronunciation: (QuestionResultWordListItemUiState) -> Unit,
    onClickWordDetail: (QuestionResultWordListItemUiState) -> Unit,
    onCheckedMyWords: () -> Unit,
    onClickNext: (mode: MasterTestResult) -> Unit
) {
    // Top padding shared by the progress indicator and the list content
    val padding = p0_2.b(t0_2.c(n0_2.a)).d()
    // Children are drawn in order, so the progress indicator sits under the list and the action
    // bar is drawn on top of both.
    Box(
        modifier
            .fillMaxSize()
            .background(color = AppFonts.current.screenBackground),
        contentAlignment = Alignment.TopStart
    ) {
        // With no header or no score, no progress indicator is drawn, and the score is truncated
        // to an Int.
        uiState.header?.score?.let {
            circularProgress(
                Modifier.padding(top = padding),
                progress = it.toInt()
            )
        }

        LazyColumn(
            state = rememberLazyListState(),
            contentPadding = PaddingValues(top = padding),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Without a header, the list starts directly with the word sections.
            uiState.header?.let {
                item {
                    TestResultScreen(
                        header = it,
                        onClickNext = onClickNext
                    )
                }
            }

            addWordListSections(
                hasWrongWords = uiState.hasIncorrectItemsFlag ,
                wrongWords = uiState.incorrectItems ,
                hasCorrectWords = uiState.hasCorrectItemsFlag,
                correctWords = uiState.correctItems,
                onClickRelearnTest,
                onClickPlayPronunciation = onClickPlayPronunciation,
                onClickWordDetail = onClickWordDetail,
                onClickProficiency = onClickProficiency,
                onRelearnTest = onRelearnTest
            )

            // This section is only offered when the ordered items list is not empty.
            addMyWordsSection(
                hasAnsweredWords = uiState.orderedItems.isNotEmpty(),
                onCheckedMyWords = onCheckedMyWords
            )
        }

        // Called last so the action bar stays above the scrolling list and receives touches first.
        drawActionBar(onCloseButtonClick = onCloseButtonClick)
    }
}
