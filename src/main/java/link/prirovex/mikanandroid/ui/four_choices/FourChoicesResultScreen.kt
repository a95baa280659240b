package link.prirovex.mikanandroid.ui.four_choices

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import app.util2.toPartOfSpeech
import link.prirovex.mikanandroid.ui.book_detail.QuestionWordDetails
import ui.four_choices.state.FourChoicesResultUiState

// written from FourChoicesResultActivity, its only caller (no file held them).

/**
 * The sheet the result screen has open: the activity starts with None; MyWords is the view model's
 * My words sheet (isMyWordsBottomSheetVisible), the result's word list that imports into My単語帳.
 */
enum class BottomSheetType { None, MyWords }

/**
 * The result screen's sheet for the given type; None has no content (the sheet layout still needs
 * one). MyWords is ResultWordListAllBottomSheetContentComposable on the result's
 * words and the view model's generated-word import steps.
 */
@Composable
fun FourChoicesResultBottomSheet(
    type: BottomSheetType,
    uiState: FourChoicesResultUiState,
    onClose: () -> Unit,
    viewModel: FourChoicesResultViewModel? = null,
    navController: NavHostController = rememberNavController(),
) {
    when (type) {
        BottomSheetType.None -> Spacer(Modifier.height(1.dp))
        BottomSheetType.MyWords -> {
            val words = uiState.questionResultUiState.wordListItems
            ResultWordListAllBottomSheetContentComposable(
                quizCount = words.size,
                correctCount = words.count { it.isCorrect },
                wrongCount = words.count { !it.isCorrect },
                wrongAndUnknownCount = words.count { !it.isCorrect },
                allQuizCount = uiState.selectedWordCountOnMyWords,
                resultList = words.map {
                    QuestionWordDetails(
                        id = it.id,
                        japaneseWord = it.japaneseText,
                        englishWord = it.englishText,
                        audioUrl = it.audioUrl.orEmpty(),
                        isSelected = it.isCheckedOnMyWords,
                        partOfSpeech = it.partOfSpeech.toPartOfSpeech(),
                    )
                },
                importUiState = uiState.generatedWordImportUiState,
                isWordSelectMode = uiState.isAllWordsSelected,
                navController = navController,
                onToggleGeneratedWord = { viewModel?.selectWordAt(it) },
                onSelectAllGeneratedWords = { viewModel?.selectAllWords() },
                closeChapter = { viewModel?.let { it.importGeneratedWords(it.getSelectedWords()) } },
                selectImportChapter = { viewModel?.selectChapter(it) },
                confirmUpdateGeneratedWord = { viewModel?.addNewChapter(it) },
                dismissSelectChapter = { viewModel?.hideMyWordsBottomSheet() },
            )
        }
    }
}
