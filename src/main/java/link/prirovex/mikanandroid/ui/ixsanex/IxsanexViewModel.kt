/*
 * Decides which study screen to show from fetched question units, and passes playback and
 * analytics calls through. On creation it reads book, chapter, study type and limit from the saved
 * state and fetches units once on the IO dispatcher. It then publishes the matched route through
 * uiState and clears isLoadingFirst, whether the fetch succeeds or fails. reloadQuestionUnits
 * repeats the same fetch but leaves uiState unchanged, reporting only through callbacks on the
 * main thread. Playback stops on request and again when the view model is cleared.
 */
package link.prirovex.mikanandroid.ui.ixsanex

import app.analytics.adjust.AdjustManager
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import link.mikan.mikanandroid.data.model.AppPreferences
import app.playback.AudioPlayer
import repository.QuestionUnitStore
import timber.log.Timber
import app.ixsanex.timer.RecommendTimerUiState

class IxsanexViewModel(
    savedStateHandle: SavedStateHandle,
    private val toeicRepository: QuestionUnitStore,
    private val nonNotificationPlaybackUseCase: AudioPlayer,
    private val adjustManager: AdjustManager,
) : ViewModel() {

    /**
     * These are read on first use, inside the init fetch. A missing string key becomes an empty
     * string, and a missing limit becomes 0, which is passed to the fetch unchanged.
     */
    private val bookId by lazy { savedStateHandle.get<String>("key_book_id").orEmpty() }
    private val chapterId by lazy { savedStateHandle.get<String>("key_chapter_id").orEmpty() }
    private val studyType by lazy { savedStateHandle.get<String>("key_study_type").orEmpty() }
    private val limit by lazy { savedStateHandle.get<Int>("key_limit") ?: 0 }

    private val appPreferences = AppPreferences.getInstance()
    /**
     * Starts in the loading state with no screen type; init replaces this value exactly once.
     */
    private var _uiState = MutableStateFlow(
        IxsanexUiState(
            ixsanexScreenType = null,
            isLoadingFirst = true,
        ),
    )
    val uiState: StateFlow<IxsanexUiState> = _uiState

    private val _timerState = mutableStateOf(RecommendTimerUiState())

    init {
        viewModelScope.launch(Dispatchers.IO) {
            // The screen type comes from the first question unit's type id; a response with no
            // units leaves it null, as a failed fetch does.
            toeicRepository.fetchQuestionUnitsByKey(
                bookId = bookId,
                chapterId = chapterId,
                studyType = studyType,
                limit = limit,
            ).onSuccess { response ->
                _uiState.value = _uiState.value.copy(
                    ixsanexScreenType = response.questionUnits.firstOrNull()?.let { IxsanexRoutes.fromStartScreenId(it.questionTypeId) },
                    isLoadingFirst = false,
                )
            }.onFailure { e ->
                _uiState.value = _uiState.value.copy(
                    ixsanexScreenType = null,
                    isLoadingFirst = false,
                )
                // The error is logged after the state update, so the screen leaves its loading
                // state even when the fetch fails.
                Timber.d(e)
            }
        }
    }

    fun playerStop() {
        // The stop runs on the main dispatcher, as it does in onCleared.
        viewModelScope.launch(Dispatchers.Main) {
            nonNotificationPlaybackUseCase.stop()
        }
    }

    /**
     * Both callbacks run on the main thread, and onFailure is called before the error is logged.
     */
    fun reloadQuestionUnits(onSuccess: () -> Unit, onFailure: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            toeicRepository.fetchQuestionUnitsByKey(
                bookId = bookId,
                chapterId = chapterId,
                studyType = studyType,
                limit = limit,
            ).onSuccess {
                withContext(Dispatchers.Main) {
                    onSuccess()
                }
            }.onFailure { e ->
                withContext(Dispatchers.Main) {
                    onFailure()
                }
                Timber.d(e)
            }
        }
    }

    fun trackStudyFinished() {
        // This runs on the default main dispatcher of viewModelScope, so it is cancelled if the
        // view model is cleared first.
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
        // viewModelScope is already cancelled here, so the stop runs in its own scope.
        CoroutineScope(Dispatchers.Main).launch { nonNotificationPlaybackUseCase.stop() }
    }
}
