package link.prirovex.mikanandroid.ui.book_detail.practice

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.study.BookDetailUseCaseImpl
import app.home.model.BookTag
import app.ixsanex.log.ExplanationDisplayMode
import app.model.RememberLevel
import app.util.TutorialProgress
import kotlinx.coroutines.launch
import link.mikan.mikanandroid.ui.book_detail.ContentType
import link.prirovex.mikanandroid.ui.book_detail.BookDetailUiState.PracticeBookDetailUiState

/**
 * The practice book detail's activity-scoped view model, written from its callers here, the reset-progress sheet
 * (BookDetailFragment) and the practice sheet (app.practice.PrepareForPracticeBottomSheetDialogFragment): the book and
 * its chapters from the backend through the book detail use case, the chosen chapter and the sheet's settings; the
 * book's study history is cleared on the server through the same use case.
 */
class PracticeBookDetailViewModel(private val bookDetailUseCase: BookDetailUseCaseImpl) : ViewModel() {
    /** The practice book shown; set by its detail screen. */
    var bookId = ""

    var uiState by mutableStateOf(PracticeBookDetailUiState())
        private set

    private fun update(change: PracticeBookDetailUiState.() -> PracticeBookDetailUiState) {
        uiState = uiState.change()
    }

    /** Reads the book and its chapters, as the word book detail's view model does. */
    fun initialLoading(bookId: String) {
        this.bookId = bookId
        viewModelScope.launch {
            update { copy(isDataLoading = true) }
            bookDetailUseCase.getBookDetailInfo(bookId).onSuccess { detail ->
                val tags = (detail.publishedBook?.tags ?: detail.forSchoolBook?.tags).orEmpty()
                update {
                    // A practice book's one tab is its question chapters.
                    copy(bookDetail = detail.bookDetail, chapters = detail.chapters, tags = tags.map { BookTag(id = it.id, name = it.name) },
                        learnTypeTabs = listOf(ContentType.QuestionContentType))
                }
                selectChapter(0)
            }
            update { copy(isDataLoading = false) }
        }
    }

    /** The chapter the practice sheet starts; its question count is the sheet's. */
    fun selectChapter(chapterIndex: Int) {
        val count = uiState.chapters.getOrNull(chapterIndex)?.totalCount ?: 0
        update {
            copy(chapterSelectedIndex = chapterIndex,
                prepareSheetUiState = prepareSheetUiState.copy(questionCount = count, practiceCount = count, maxCount = count))
        }
    }

    fun resetBookStudyHistory(context: Context) {
        viewModelScope.launch { bookDetailUseCase.resetBookStudyHistory(bookId) }
    }

    /** The practice may start once the first-run tutorial has reached its second step. */
    fun isSecondFlagSet(context: Context): Boolean = TutorialProgress.getTutorialStep(context) >= 2

    /** The question filter the course host reads: the chosen remember level's key ("all" by default). */
    fun getFilterTypeId(): String = uiState.prepareSheetUiState.selectedProficiencyType.proficiency

    fun setProficiency(context: Context, level: RememberLevel) {
        update { copy(prepareSheetUiState = prepareSheetUiState.copy(selectedProficiencyType = level)) }
    }

    fun setAutoShowDescription(context: Context, mode: ExplanationDisplayMode) {
        update { copy(practiceSettingDetailUiState = practiceSettingDetailUiState.copy(currentAutoSetting = mode)) }
    }

    fun setEffectVolume(context: Context, value: Float) {
        update { copy(practiceSettingDetailUiState = practiceSettingDetailUiState.copy(currentSeVolume = value)) }
    }

    fun setVoiceVolume(context: Context, value: Float) {
        update { copy(practiceSettingDetailUiState = practiceSettingDetailUiState.copy(currentPronounceVolume = value)) }
    }

    /** The practice settings hold no auto-play value: nothing is kept. */
    fun setAutoPlayEnabled(context: Context, enabled: Boolean) = Unit

    /** An inner sheet over the practice sheet stops the outer one from being dragged. */
    fun setExpandedState(expanded: Boolean) {
        update { copy(isInnerModalSheetShowing = expanded) }
    }

    /** The app keeps no analytics here: the caller and study status are not sent anywhere. */
    fun logQuestionAction(caller: String) = Unit

    fun logStudyStatus() = Unit
}
