/*
 * Loads this screen's questions once, when the view model is created, and publishes through
 * uiState which TOEIC part screen to open first. A saved-state flag chooses between the
 * skill-check and usual question sets. State starts as loading with no screen type. Questions set
 * the type from the first unit's question type; an empty list or a failure clears it. Loading ends
 * in every case except a success with no response. Audio stopping and study tracking are separate
 * calls for the screen.
 */
package link.prirovex.mikanandroid.ui.personalize.toeic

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
import repository.personalize.PersonalizeRepository
import app.util.Logger
import util.normalizeId

/**
 * TOEICテスト画面のViewModel
 */
class PersonalizeToeicTestViewModel(
    savedStateHandle: SavedStateHandle,
    private val personalizeRepository: PersonalizeRepository,
    private val adjustManager: AdjustManager,
    private val nonNotificationPlaybackUseCase: AudioPlayer,
) : ViewModel() {

    data class PersonalizeToeicTestUiState(
        val toeicScreenType: ToeicPart?,
        val isLoadingFirst: Boolean
    )

    /**
     * A missing key reads as false, so the usual question set is requested.
     */
    private val skillCheckFlag by lazy { savedStateHandle.get<Boolean>("key_is_skill_check") ?: false }
    private val categoryIdFlag by lazy { savedStateHandle.get<String>("key_english_skill_category_id") ?: "" }

    /**
     * Every later update copies this value, so each change keeps the other field as it was.
     */
    private val _uiState =
        MutableStateFlow(PersonalizeToeicTestUiState(toeicScreenType = null, isLoadingFirst = true))
    val uiState: StateFlow<PersonalizeToeicTestUiState> = _uiState

    private val categoryId get() = categoryIdFlag

    init {
        viewModelScope.launch(Dispatchers.IO) {
            // Both lazy saved-state values are first read here, on the IO dispatcher.
            val result = if (!isSkillCheck()) {
                personalizeRepository.getLearnPersonalizedUsualQuestions(categoryId)
            } else {
                personalizeRepository.getLearnPersonalizedSkillCheckQuestions(categoryId)
            }

            // Success and failure are checked separately; a success with a null value changes
            // nothing and leaves loading on.
            result.getOrNull()?.let { response ->
                when {
                    // 問題がない場合はスクリーンタイプを設定せずにローディングを終了する
                    response.questionUnits.isEmpty() -> clearScreenType()
                    else -> response.questionUnits.first().questionType.id.normalizeId.orEmpty().let { id ->
                        _uiState.value = _uiState.value.copy(
                            toeicScreenType = ToeicPart.findByStartScreenId(id),
                            isLoadingFirst = false
                        )
                    }
                }
            }
            // On failure loading still ends, with no screen type, and the error is logged.
            result.exceptionOrNull()?.let {
                clearScreenType()
                Logger.d(it)
            }
        }
    }

    /**
     * スクリーンタイプのクリア
     */
    private fun clearScreenType() {
        _uiState.value =
            _uiState.value.copy(toeicScreenType = null, isLoadingFirst = false)
    }

    fun isSkillCheck(): Boolean {
        return skillCheckFlag
    }

    fun playerStop() {
        viewModelScope.launch(Dispatchers.Main) {
            nonNotificationPlaybackUseCase.stop()
        }
    }

    fun trackStudyFinished() {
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
        // viewModelScope is already cancelled when onCleared runs, so a new main-thread scope is
        // used to stop playback.
        CoroutineScope(Dispatchers.Main).launch {
            nonNotificationPlaybackUseCase.stop()
        }
    }
}
