/*
 * Describes the four-choices result screen as one immutable value. The defaults give the starting
 * screen: loading shown, no notice, no sheet open, nothing selected and an empty session id. Plain
 * fields change by copying the state. The MutableStateFlow fields instead carry one-off signals, a
 * dialog request, an offline-data request and a close request, which observers collect.
 */
package ui.four_choices.state

import app.learning.result.ChangeProficiencyBottomSheetContentUiState
import app.learning.result.QuestionResultUiState
import kotlinx.coroutines.flow.MutableStateFlow
import learn.result.LearnNotice
import java.io.Serializable
import link.mikan.mikanandroid.ui.book_detail.GeneratedWordImportUiState
import link.prirovex.mikanandroid.ui.four_choices.FourChoicesPhase

/**
 * copy() copies only references, so every copy shares the same MutableStateFlow objects, and a
 * value set on one state's flow is seen through all of its copies.
 */
data class FourChoicesResultUiState(
    val isVisibleLoading: Boolean = true,
    val dialogType: LearnNotice = LearnNotice.NoShow,
    val questionResultUiState: QuestionResultUiState = QuestionResultUiState(),
    val isMyWordsBottomSheetVisible: Boolean = false,
    val generatedWordImportUiState: GeneratedWordImportUiState = GeneratedWordImportUiState(),
    val isAllWordsSelected: Boolean = false,
    val selectedWordCountOnMyWords: Int = 0,
    val showDialogEvent: MutableStateFlow<Boolean> = MutableStateFlow(false),
    val changeProficiencyUiState: ChangeProficiencyBottomSheetContentUiState = ChangeProficiencyBottomSheetContentUiState(),
    val requestLearnDataOfflineDialogEvent: MutableStateFlow<FourChoicesPhase> = MutableStateFlow(FourChoicesPhase.Initialized),
    val studySessionId: String = "",
    val isPromotePremiumPlan: Boolean = false,
    val isShowForceStudyModeToOmakaseDialog: Boolean = false,
    val isForSchoolBook: Boolean = false,
    val isMyWordsUnlimited: Boolean = false,
    // read by FourChoicesResultActivity: set when the screen is to close
    val closeEvent: MutableStateFlow<Boolean> = MutableStateFlow(false),
) : Serializable {
    /** The result sheet is up while the My words or the proficiency sheet is asked for. */
    val sheetVisible: Boolean get() = isMyWordsBottomSheetVisible || changeProficiencyUiState.isVisible
    /**
     * Returns the proficiency state itself, so changing what the sheet shows means copying
     * changeProficiencyUiState.
     */
    val sheetUiState: ChangeProficiencyBottomSheetContentUiState get() = changeProficiencyUiState
}
