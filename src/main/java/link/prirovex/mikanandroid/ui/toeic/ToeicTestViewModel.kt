/*
 * Loads the question units for one book chapter from saved navigation arguments and exposes which
 * exam screen to open first. Creating the view model starts the fetch. The result becomes a screen
 * type taken from the first unit, and the loading flag is cleared on success or failure. A reload
 * can fetch again later and reports only through callbacks. Audio playback is stopped on request
 * and again when the view model is cleared.
 */
package link.prirovex.mikanandroid.ui.toeic

import app.analytics.adjust.AdjustManager
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import app.playback.AudioPlayer
import repository.QuestionUnitStore
import app.ixsanex.log.ExamScreen
import timber.log.Timber

internal class ToeicTestViewModel(
    savedStateHandle: SavedStateHandle,
    private val toeicRepository: QuestionUnitStore,
    private val adjustManager: AdjustManager,
    private val nonNotificationPlaybackUseCase: AudioPlayer,
) : ViewModel() {

    /**
     * Arguments are read lazily, on the first fetch; a missing key becomes an empty string and is
     * still passed to the repository.
     */
    private val bookId by lazy {
        savedStateHandle.get<String>("key_book_id").orEmpty()
    }

    private val chapterId by lazy {
        savedStateHandle.get<String>("key_chapter_id").orEmpty()
    }

    /**
     * A missing limit becomes 0 and is sent as is.
     */
    private val limit by lazy {
        savedStateHandle.get<Int>("key_limit") ?: 0
    }

    private val studyType by lazy {
        savedStateHandle.get<String>("key_study_type").orEmpty()
    }

    /**
     * Starts with no screen type and the first load pending; uiState is this same flow, exposed
     * read-only.
     */
    private var mutableUiState: MutableStateFlow<ToeicTestUiState> =
        MutableStateFlow(ToeicTestUiState(toeicScreenType = null, isLoadingFirst = true))

    val uiState: StateFlow<ToeicTestUiState> = mutableUiState

    init {
        // Runs on the IO dispatcher once per view model instance, so a configuration change does
        // not repeat the fetch.
        viewModelScope.launch(Dispatchers.IO) {
            // QuestionUnitsを取得する
            toeicRepository.fetchQuestionUnitsByKey(
                bookId = bookId,
                chapterId = chapterId,
                studyType = studyType,
                limit = limit,
            ).onSuccess { questionUnitsResponse ->
                // 先頭の問題タイプIDから画面タイプを取得
                val fetchNewQuestionUnitsScreenType = questionUnitsResponse.questionUnits.firstOrNull()?.let {
                    // Only the first unit's question type decides the screen; an empty list yields
                    // null, the same state as a failure.
                    ExamScreen.findByStartScreenId(id = it.questionTypeId)
                }

                mutableUiState.value = uiState.value.copy(
                    toeicScreenType = fetchNewQuestionUnitsScreenType,
                    isLoadingFirst = false,
                )
            }.onFailure { error ->
                mutableUiState.value = uiState.value.copy(
                    toeicScreenType = null,
                    isLoadingFirst = false,
                )
                Timber.e(error)
            }
        }
    }

    fun playerStop() {
        viewModelScope.launch(Dispatchers.Main) {
            nonNotificationPlaybackUseCase.stop()
        }
    }

    /**
     * Uses the same arguments as the initial load but leaves uiState unchanged; the callbacks are
     * invoked from the IO dispatcher.
     */
    fun reloadQuestionUnits(
        onSuccess: () -> Unit,
        onFailure: () -> Unit,
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            toeicRepository.fetchQuestionUnitsByKey(
                bookId = bookId,
                chapterId = chapterId,
                studyType = studyType,
                limit = limit,
            ).onSuccess { questionUnitsResponse ->
                onSuccess()
            }.onFailure { error ->
                onFailure()
                Timber.e(error)
            }
        }
    }

    fun trackStudyFinished() {
        // Launched on viewModelScope, so tracking is dropped if the view model is cleared first.
        viewModelScope.launch {
            adjustManager.trackStudyFinished()
        }
    }

    fun trackStudyStarted() {
        viewModelScope.launch {
            adjustManager.trackStudyStarted()
        }
    }

    override fun onCleared() {
        // viewModelScope is already cancelled here, so the stop runs in a scope of its own.
        CoroutineScope(Dispatchers.Main).launch {
            nonNotificationPlaybackUseCase.stop()
        }
    }

    data class ToeicTestUiState(
        val toeicScreenType: ExamScreen?,
        val isLoadingFirst: Boolean,
    )
}
