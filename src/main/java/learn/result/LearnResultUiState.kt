/*
 * Collects the values describing one learning result in a single data class: which book and
 * chapters were studied, word counts before and after, session figures, dialog and bottom-sheet
 * visibility, word selection, and nested states for proficiency changes, question results and
 * generated-word import.
 */
package learn.result

import event.Event
import event.EventFactory
import app.learning.result.ChangeProficiencyBottomSheetContentUiState
import app.learning.result.QuestionResultUiState
import link.mikan.mikanandroid.ui.book_detail.GeneratedWordImportUiState

/**
 * Every field has a default, so a no-argument instance is a valid starting state. Being a data
 * class, updates come from copy() and equality compares every field. Most flags start false and
 * counts start at 0, but chapterNumber starts at 1 and isUserGeneratedLearnAvailable starts true.
 */
data class LearnResultUiState(
    // 学習対象の章単語
    val bookId: String = "",
    val chapterIds: List<String> = listOf(),
    val chapterNumber: Int = 1,
    val chapterName: String = "",
    val learnedChapterId: String = "",

    val learnWordCount: Int = 0,
    val hasNextBrimeTecWords: Boolean = false,
    val beforeTotalLearnedCount: Int = 0,
    val afterTotalLearnedCount: Int = 0,
    val personalBestLearnedCount: Int = 0,
    val countToAchieveGoalOfToday: Int = 0,

    val swipeCount: Int = 0,
    val learnTime: Double = 0.0,

    val isUserGenerated: Boolean = false,
    val sessionId: String = "",

    val isSentence: Boolean = false,
    val learnAvailable: Boolean = false,
    val isOnline: Boolean = false,
    val isUserGeneratedLearnAvailable: Boolean = true,
    val dialogType: LearnNotice = LearnNotice.NoShow,
    val detailWordLastClickSave: String = "",
    val isMyWordsBottomSheetVisible: Boolean = false,
    val generatedWordImportUiState: GeneratedWordImportUiState = GeneratedWordImportUiState(),

    val isAllWordSelected: Boolean = false,
    val selectedWordCount: Int = 0,

    val showDialogEvent: Event<Boolean> = EventFactory.create(false),

    val changeProficiencyUiState: ChangeProficiencyBottomSheetContentUiState = ChangeProficiencyBottomSheetContentUiState(),

    val isTotalReview: Boolean = false,
    val questionResultUiState: QuestionResultUiState = QuestionResultUiState(),

    val isYesterdayLearned: Boolean = false,

    val isForSchoolBook: Boolean = false
)
