package link.prirovex.mikanandroid.ui.four_choices

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.learning.result.QuestionResultWordListItemUiState
import app.model.RememberLevel
import app.quiz.ui.addWordListSections
import buttons.PrimaryButton
import link.mikan.mikanandroid.R
import ui.four_choices.state.FourChoicesResultUiState

// part: learn: written from FourChoicesResultActivity, its only caller (no file held them).

/** The sheet the result screen has open; the activity starts with None. */
enum class BottomSheetType { None }

/**
 * The four-choice result: the chapter, the words answered (wrong ones first, each opening its detail
 * when allowed and changing its proficiency), then the buttons to add the words to My words (user-generated
 * books), to see the premium plan when it is promoted, to go on and to finish (which saves the answers).
 */
@Composable
fun FourChoicesResultScreen(
    uiState: FourChoicesResultUiState,
    chapterName: String,
    chapterNumber: Int,
    canShowWordDetails: (Context) -> Boolean,
    onClickWord: (QuestionResultWordListItemUiState) -> Unit,
    onClickNext: () -> Unit,
    onClickSubscribe: () -> Unit,
    onShowBottomSheet: (BottomSheetType) -> Unit,
    onChangeProficiency: (String, RememberLevel) -> Unit,
    onClickImport: () -> Unit,
    onFinishStudy: (Boolean) -> Unit,
) {
    val context = LocalContext.current
    val result = uiState.questionResultUiState
    Column(Modifier.fillMaxSize()) {
        Text(
            text = "${stringResource(R.string.four_choices_result_title)}  $chapterNumber $chapterName",
            fontSize = 18.sp,
            modifier = Modifier.padding(16.dp),
        )
        LazyColumn(Modifier.weight(1f).fillMaxWidth()) {
            addWordListSections(
                showIncorrect = result.isIncorrectWordListVisible,
                incorrectWordListItems = result.incorrectWordListItems,
                showCorrect = result.hasCorrectWordListItems,
                correctWordListItems = result.correctWordListItems,
                onClickRelearnTest = onClickNext,
                onClickPlayPronunciation = {},
                onClickWordDetail = { if (canShowWordDetails(context)) onClickWord(it) },
                onClickProficiency = onChangeProficiency,
                onClickBookmark = { _, _, _ -> },
            )
        }
        Column(Modifier.padding(16.dp)) {
            if (result.wordListItems.any { it.isUserGenerated }) {
                PrimaryButton(Modifier.fillMaxWidth(), stringResource(R.string.four_choices_result_my_words), onClickImport)
                Spacer(Modifier.height(8.dp))
            }
            if (uiState.isPromotePremiumPlan) {
                PrimaryButton(Modifier.fillMaxWidth(), stringResource(R.string.four_choices_result_subscribe), onClickSubscribe)
                Spacer(Modifier.height(8.dp))
            }
            PrimaryButton(Modifier.fillMaxWidth(), stringResource(R.string.four_choices_result_next), onClickNext)
            Spacer(Modifier.height(8.dp))
            // saves the answers; with words to relearn the screen then closes
            PrimaryButton(Modifier.fillMaxWidth(), stringResource(R.string.four_choices_result_finish)) { onFinishStudy(true) }
        }
    }
}

/** The result screen's sheet for the given type; None has no content (the sheet layout still needs one). */
@Composable
fun FourChoicesResultBottomSheet(
    type: BottomSheetType,
    uiState: FourChoicesResultUiState,
    onClose: () -> Unit,
) {
    when (type) {
        BottomSheetType.None -> Spacer(Modifier.height(1.dp))
    }
}
