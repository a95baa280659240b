/*
 * Drives the exam screen: on creation it empties the question-unit cache and starts a background
 * load whose outcome becomes the screen type in uiState. The chapter id and proficiency key come
 * lazily from saved state, and the proficiency's remember level decides whether units are loaded
 * as a mix or searched by proficiency and bookmark. It also plays sound effects off the main
 * thread and reports study start through AdjustManager.
 */
package link.mikan.mikanandroid.ui.exam

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import android.content.Context

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

import app.analytics.adjust.AdjustManager
import app.model.RememberLevel
import app.playback.AudioPlayer
import app.playback.SoundEffectPlaybackUseCase
import app.study.input.Proficiency
import app.util.Logger
import app.util.SettingsStore

import billing.QuestionUnitCache

import link.prirovex.mikanandroid.data.datasource.remote.api.v2.response.QuestionUnitsResponse

/**
 * 試験学習機能 (単文テスト, 単語テスト) ViewModel
 */
class ExamViewModel(
    savedStateHandle: SavedStateHandle,
    private val nonNotificationPlaybackUseCase: AudioPlayer,
    private val soundEffectPlaybackUseCase: SoundEffectPlaybackUseCase,
    private val valteNexRepository: QuestionUnitCache,
    private val adjustManager: AdjustManager,
    private val context: Context,
) : ViewModel() {
    /**
     * Each key is read on first use, and a missing key becomes an empty string.
     */
    private val bookId: String by lazy { savedStateHandle.get<String?>("key_book_id").orEmpty() }
    private val chapterId: String by lazy { savedStateHandle.get<String?>("key_chapter_id").orEmpty() }
    /**
     * Parsed by RememberLevel.fromProficiency in loadQuestionUnits; a null result there fails the
     * load.
     */
    private val proficiencyType: String by lazy { savedStateHandle.get<String?>("key_proficiency_type").orEmpty() }

    /**
     * Starts as loading with no type, so the screen waits until one of the init callbacks sets
     * isLoading to false.
     */
    private var mutableUiState = MutableStateFlow(ExamUiState(examScreenType = null, isLoading = true))
    val uiState: StateFlow<ExamUiState> = mutableUiState

    init {
        // The store is emptied before the load below starts, so it cannot empty the loaded units.
        valteNexRepository.clear()
        valteNexRepository.invalidate()
        // A response with no question units leaves the screen type unset, as a failed load does.
        loadQuestionUnits(
            {
                // クイズの問題(QuestionUnitsResponse)が1つ以上あることを期待している
                mutableUiState.value = uiState.value.copy(
                    examScreenType = it.questionUnits.firstOrNull()?.let { unit ->
                        ExamScreenType.fromStartScreenId(unit.questionTypeId)
                    },
                    isLoading = false,
                )
            },
            {
                mutableUiState.value = uiState.value.copy(examScreenType = null, isLoading = false)
                Logger.d(it)
            }
        )
    }

    /**
     * 試験の問題データを読み込む
     */
    fun loadQuestionUnits(
        onSuccess: ((QuestionUnitsResponse) -> Unit),
        onFailure: ((Throwable) -> Unit)
    ) {
        // Runs on Dispatchers.Default, so both callbacks run off the main thread; the init
        // callbacks only assign MutableStateFlow.value, which may be set from any thread.
        viewModelScope.launch(Dispatchers.Default) {
            (RememberLevel.fromProficiency(proficiencyType) ?: run {
                val exception = Exception("proficiencyType is null")
                // Reports the failure before ending the coroutine, so the caller leaves the
                // loading state instead of waiting.
                onFailure.invoke(exception)
                Logger.d(exception)
                return@launch
            }).also { remember ->
                val proficiencyList =
                    when (remember) {
                        RememberLevel.OMAKASE -> listOf(
                            Proficiency.PERFECT,
                            Proficiency.CERTAIN,
                            Proficiency.UNCERTAIN,
                            Proficiency.WEAK
                        )

                        RememberLevel.REMEMBER -> listOf(Proficiency.PERFECT)
                        RememberLevel.ALMOST_REMEMBER -> listOf(Proficiency.CERTAIN)
                        RememberLevel.HALF_REMEMBER -> listOf(Proficiency.UNCERTAIN)
                        RememberLevel.NOT_REMEMBER -> listOf(Proficiency.WEAK)
                        else -> listOf(Proficiency.NONE)
                    }
                // OMAKASE loads a mix by chapter, and every other level searches with its
                // proficiency list. For example, BOOKMARKED has no proficiency mapping, so it
                // searches with Proficiency.NONE and the bookmark flag set to true.
                val response = when (remember) {
                    RememberLevel.OMAKASE ->
                        valteNexRepository.loadQuestionUnits(
                            chapterId,
                            SettingsStore.getExamQuestionCount(context),
                        )

                    else ->
                        valteNexRepository.searchQuestionUnits(
                            chapterId,
                            SettingsStore.getExamQuestionCount(context),
                            proficiencyList,
                            remember == RememberLevel.BOOKMARKED
                        )
                }
                // The response's onSuccess and onFailure route the loaded units or the error to
                // the matching callback.
                response
                    .onSuccess(onSuccess)
                    .onFailure(onFailure)
            }
        }
    }

    fun playSoundEffect(soundEffectId: Int) {
        // Playback runs on the IO dispatcher so it does not block the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            soundEffectPlaybackUseCase.playSoundEffect(soundEffectId)
        }
    }

    /**
     * Adjust SDK: 学習開始時に送るイベント
     */
    fun trackStudyStarted() {
        // Launches on viewModelScope's default main dispatcher.
        viewModelScope.launch {
            adjustManager.trackStudyStarted()
        }
    }

    override fun onCleared() {
        viewModelScope.launch(Dispatchers.IO) {
            nonNotificationPlaybackUseCase.play()
        }
    }
}
