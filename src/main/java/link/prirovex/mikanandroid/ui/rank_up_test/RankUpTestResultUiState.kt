/*
 * Holds the rank-up test result screen's state as one Serializable snapshot: loading and dialog
 * flags, My Words bottom-sheet and import state, selection totals, proficiency-change state and
 * the evaluation result. The word count and word list are derived from
 * evaluationResultUiState.orderedItems, so replacing the evaluation result through copy rebuilds
 * both. Because copy passes references along, every copy shares the same showDialogEvent flow
 * unless a new one is given.
 */
package link.prirovex.mikanandroid.ui.rank_up_test

import kotlinx.coroutines.flow.MutableStateFlow
import app.learning.result.ChangeProficiencyBottomSheetContentUiState
import app.learning.result.EvaluationResultUiState
import link.mikan.mikanandroid.ui.book_detail.GeneratedWordImportUiState
import link.prirovex.mikanandroid.ui.book_detail.QuestionWordDetails
import learn.result.LearnNotice
import app.util2.toConfidence
import app.util2.toPartOfSpeech
import java.io.Serializable

data class RankUpTestResultUiState(
    val isVisibleLoading: Boolean = true,
    val dialogType: LearnNotice = LearnNotice.NoShow,
    val isMyWordsBottomSheetVisible: Boolean = false,
    val generatedWordImportUiState: GeneratedWordImportUiState = GeneratedWordImportUiState(),
    val isAllWordSelected: Boolean = false,
    val selectedWordCount: Int = 0,
    val showDialogEvent: MutableStateFlow<Boolean> = MutableStateFlow(false),
    val changeProficiencyUiState: ChangeProficiencyBottomSheetContentUiState =
        ChangeProficiencyBottomSheetContentUiState(),
    val evaluationResultUiState: EvaluationResultUiState = EvaluationResultUiState(),
    val isForSchoolBook: Boolean = false
) : Serializable {
    /**
     * Set when the instance is built, not on each read, so it always matches this snapshot's
     * evaluation result.
     */
    val evaluationWordCount = evaluationResultUiState.orderedItems.size
    /**
     * Maps each ordered item to a QuestionWordDetails in the same order. isCheckedOnMyWords
     * becomes isSelected, and the toConfidence and toPartOfSpeech helpers convert proficiency and
     * part of speech. As a body property, it is left out of equals, hashCode and toString.
     */
    val wordItems = evaluationResultUiState.orderedItems
        .map {
            QuestionWordDetails(
                japaneseWord = it.japaneseText,
                englishWord = it.englishText,
                proficiency = it.proficiencyType.toConfidence(),
                isSelected = it.isCheckedOnMyWords,
                partOfSpeech = it.partOfSpeech.toPartOfSpeech(),
                isBookmarked = it.isBookmarked
            )
        }
}
