/*
 * Loads the user's daily learning streak as soon as the view model is built and exposes it, with a
 * loading flag, through one StateFlow. fetchLearningStats sets loading first, then a
 * viewModelScope coroutine asks the repository and clears loading on success or failure. Sound
 * effects are played in their own coroutines, and a plain sound flag is kept for the screen.
 */
package link.prirovex.mikanandroid.ui.daily_goal

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.featureflags.FeatureFlagsRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import link.mikan.mikanandroid.data.model.AppPreferences
import app.playback.SoundEffectPlaybackUseCase
import repository.DailyStudyRecordRepository
import app.home.model.LearningStats

class DailyGoalAchieveViewModel(
    private val dailyStudyRecordRepository: DailyStudyRecordRepository,
    private val soundEffectPlaybackUseCase: SoundEffectPlaybackUseCase,
    private val featureFlagsRepository: FeatureFlagsRepository,
    private val context: Context
) : ViewModel() {
    data class DailyGoalAchieveUiState(
        val streak: Int = 0,
        val isStatsLoading: Boolean = false
    )

    private val mutableUiState = MutableStateFlow(DailyGoalAchieveUiState())
    /**
     * Read-only view of the same flow, so collectors see every copy written below.
     */
    val uiState: StateFlow<DailyGoalAchieveUiState> = mutableUiState

    private val dailyGoalStats = AppPreferences.getInstance()
    /**
     * Starts off and is kept only in memory here.
     */
    var soundEnabled = false
    // the screen reads and sets the flag under these names
    val isSoundEnabled: Boolean get() = soundEnabled
    /**
     * Kotlin code can still call setSoundEnabled, so setting the flag works from both languages.
     */
    @JvmName("changeSoundEnabled") // the property's own setter holds the JVM name
    fun setSoundEnabled(enabled: Boolean) { soundEnabled = enabled }

    /**
     * Runs at construction, so uiState already reports loading before any screen collects it.
     */
    init {
        // 連続学習達成日数を取得
        fetchLearningStats()
    }

    /**
     * 効果音の再生
     */
    fun playSoundEffect(sound: Int) {
        // The launch is bound to viewModelScope, so a sound not yet started is dropped once the
        // view model is cleared.
        viewModelScope.launch(Dispatchers.Main) {
            soundEffectPlaybackUseCase.playSoundEffect(sound)
        }
    }

    /**
     * 学習統計情報を取得
     */
    private fun fetchLearningStats() {
        mutableUiState.value = mutableUiState.value.copy(isStatsLoading = true)

        viewModelScope.launch {
            val result = dailyStudyRecordRepository.fetchDailyLearningStats()

            // Only the matching handler of the two runs for a given result.
            result.onSuccess { learningStats: LearningStats ->
                mutableUiState.value = mutableUiState.value.copy(
                    streak = learningStats.streak,
                    isStatsLoading = false
                )
            }

            result.onFailure {
                // The streak keeps its previous value, which is 0 before the first success.
                mutableUiState.value = mutableUiState.value.copy(
                    isStatsLoading = false
                )
            }
        }
    }
}
