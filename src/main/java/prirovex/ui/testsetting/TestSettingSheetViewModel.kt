/*
 * Holds the state behind the test-settings sheet and writes each change through to stored
 * preferences, and for volume to the two audio players. The state is built once at construction
 * from stored settings, a feature flag and billing status. Each update copies the current state
 * and hands the copy to setState, which writes it to a Compose MutableState (read by getState) and
 * to the uiState flow. The update* methods are the names the sheet's composables call, and each
 * forwards to one setter below. A separate loading flag is raised and lowered with showLoading and
 * hideLoading.
 */
package prirovex.ui.testsetting

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import billing.SubscriptionManager
import app.featureflags.FeatureFlagsRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import androidx.fragment.app.FragmentActivity
import analytics.UiElement
import link.mikan.mikanandroid.ui.subscribe.SubscribeActivity
import kotlinx.coroutines.launch
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.ui.subscribe.isProExceptBooks
import app.model.FeatureFlag
import app.model.StudyMode
import app.playback.AudioPlayer
import app.playback.ExercisePlayer
import repository.AuthRepository
import app.ixsanex.log.ExplanationDisplayMode
import app.study.input.SubscriptionStatus
import app.util.FeedbackFormUrls
import app.util.PreferenceSettingsStore
import app.util.SettingsStore

class TestSettingSheetViewModel(
    private val context: Context,
    private val loginRepository: AuthRepository,
    private val nonNotificationPlaybackUseCase: AudioPlayer,
    private val notificationAudioPlaybackUseCase: ExercisePlayer,
    private val featureFlagsRepository: FeatureFlagsRepository,
    private val subscriptionRepository: SubscriptionManager,
) : ViewModel() {
    private val settings = AppPreferences.getInstance()
    /**
     * These values are read only here, so later changes to the stored settings made elsewhere do
     * not reach this state.
     */
    private val state: MutableState<TestSettingSheetUiState> = mutableStateOf(
        TestSettingSheetUiState(
            isDisplayedJapaneseWithoutTapping = settings.isDisplayedJapaneseWithoutTapping(context),
            isAvailableAnki = SettingsStore.isAnkiAvailable(context),
            subscriptionStatus = settings.getSubscriptionStatus(context),
            selectedAutoShowDescription = ExplanationDisplayMode.fromKey(settings.getAutoDescriptionShow(context)),
            selectedWordMetadataAutoShowDescription = ExplanationDisplayMode.fromKey(settings.getAutoWordMetadataShow(context)),
            isAvailableMannerMode = PreferenceSettingsStore.isMannerModeAvailable(context),
            sePosition = PreferenceSettingsStore.getSePosition(context),
            pronouncePosition = PreferenceSettingsStore.getPronouncePosition(context),
            // Reporting is offered only when the flag is on, the user is not registered for a school and is not pro
            isReportQuestionVisible = featureFlagsRepository.isEnabled(context, FeatureFlag.Item.REPORT_QUESTION) && !settings.hasRegisteredForSchool(context) && !subscriptionRepository.getBillingStore().isProExceptBooks(),
        )
    )

    private val loadingFlag = MutableStateFlow(false)
    /**
     * This is the same object as loadingFlag, and getLoadingState hands out the mutable type, so
     * callers can also write the flag.
     */
    private val loadingFlagView: MutableStateFlow<Boolean> = loadingFlag

    fun showLoading() {
        loadingFlag.value = true
    }

    fun hideLoading() {
        loadingFlag.value = false
    }

    /**
     * getState and uiState agree only while every write goes through setState.
     */
    fun getState(): TestSettingSheetUiState = state.value

    fun setState(state: TestSettingSheetUiState) {
        this.state.value = state
        mutableUiState.value = state
    }

    // The sheet's composables collect the state as a flow and call these names
    private val mutableUiState = MutableStateFlow(state.value)
    val uiState: StateFlow<TestSettingSheetUiState> = mutableUiState

    fun reportUrl(bookName: String, chapterName: String, questionUnitOrDisplayId: String) =
        getQuestionPath(bookName, chapterName, questionUnitOrDisplayId)

    /**
     * The plain variant stores the description key, while the default variant stores the
     * word-metadata key.
     */
    fun updateAutoShowDescriptionSetting(mode: ExplanationDisplayMode) = saveAutoShowDescription(mode)

    fun updateDefaultAutoShowDescriptionSetting(mode: ExplanationDisplayMode) = persistAutoShowDescription(mode)

    /**
     * Stores the auto-showed setting and mirrors it into isDisplayedJapaneseWithoutTapping.
     */
    fun updateLearnOption(enabled: Boolean) = setNarrationOn(enabled)

    /** A free user is sent to the subscription screen instead. */
    fun updateTestOption(activity: FragmentActivity, enabled: Boolean) = updateAudioEnabled(enabled) {
        activity.startActivity(SubscribeActivity.createIntent(activity, UiElement.STUDY_SETTING, null))
    }

    /**
     * updateSeVolume goes to onPronounceVolumeChanged, which stores the voice volume and
     * sePosition. updatePronounceVolume goes to the method that sets the players and
     * pronouncePosition.
     */
    fun updateSeVolume(volume: Float) = onPronounceVolumeChanged(volume)

    fun updatePronounceVolume(volume: Float) = onValueChangeFinishedInPronounceVolume(volume)

    fun updateSoundEnabled(enabled: Boolean) = setNotificationsEnabled(enabled)

    fun applyPlaybackMode(
        isAudioEnabled: Boolean = false,
        isNotificationEnabled: Boolean = false,
        isSpeakingEnabled: Boolean = false,
    ) {
        // Any true flag forces TEST; otherwise the stored study mode decides. For example, all
        // flags false with SENTENCE gives EXAM, and any study mode not listed gives PRACTICE.
        val testSettingLearnMode = when {

            isAudioEnabled || isNotificationEnabled || isSpeakingEnabled -> {
                TestMode.TEST
            }

            else -> {
                when (settings.getStudyMode(context)) {
                    StudyMode.CARD -> TestMode.LEARN
                    StudyMode.CHOICE -> TestMode.TEST
                    StudyMode.SENTENCE -> TestMode.EXAM
                    else -> {
                        TestMode.PRACTICE
                    }
                }
            }
        }

        setState(state = getState().copy(testSettingLearnMode = testSettingLearnMode))
    }

    /**
     * For a free user only callBack runs, and neither the setting nor the state changes. Otherwise
     * the argument is stored as the audio-enabled setting and copied into the isAvailableAnki
     * field.
     */
    fun updateAudioEnabled(isAvailableAnki: Boolean, callBack: () -> Unit) {
        return if (getState().subscriptionStatus == SubscriptionStatus.free) {
            callBack()
        } else {
            SettingsStore.setAudioEnabled(
                context = context,
                isAudioEnabled = isAvailableAnki
            )
            setState(getState().copy(isAvailableAnki = isAvailableAnki))
        }
    }

    fun setNotificationsEnabled(isAvailableMannerMode: Boolean) {
        PreferenceSettingsStore.setEnabledFlag(context, isAvailableMannerMode)
        setState(getState().copy(isAvailableMannerMode = isAvailableMannerMode))
    }

    fun setNarrationOn(isOnB: Boolean) {
        settings.setAutoShowed(context, isOnB)
        setState(getState().copy(isDisplayedJapaneseWithoutTapping = isOnB))
    }

    /**
     * Changes only the in-memory state; saveAutoShowDescription below also persists the key.
     */
    fun setAutoShowDescription(selectedAutoShowDescription: ExplanationDisplayMode) {
        this.setState(
            getState().copy(
                selectedAutoShowDescription = selectedAutoShowDescription
            )
        )

    }

    fun persistAutoShowDescription(selectedAutoShowDescription: ExplanationDisplayMode) {
        // The mode's key is stored, and ExplanationDisplayMode.fromKey turns it back into a mode
        // when the next view model is built.
        settings.setAutoWordMetadataShow(context, selectedAutoShowDescription.key)
        this.setState(
            getState().copy(
                selectedWordMetadataAutoShowDescription = selectedAutoShowDescription
            )
        )
    }

    fun saveAutoShowDescription(selectedAutoShowDescription: ExplanationDisplayMode) {
        settings.setAutoDescriptionShow(context, selectedAutoShowDescription.key)
        this.setState(
            getState().copy(
                selectedAutoShowDescription = selectedAutoShowDescription
            )
        )
    }

    fun getLoadingState(): MutableStateFlow<Boolean> = loadingFlagView

    /**
     * The signed-in user's email is passed as the uid of the report URL.
     */
    fun getQuestionPath(bookName: String, chapterName: String, questionUnitOrDisplayId: String): String {
        return FeedbackFormUrls.buildQuestionReportUrl(
            uid = loginRepository.getUserEmail(),
            booksName = bookName,
            chapterName = chapterName,
            questionUnit = questionUnitOrDisplayId
        )
    }

    fun onValueChangeFinishedInPronounceVolume(volume: Float) {
        // Runs on the Default dispatcher, so setState here happens on a background coroutine after
        // both players are set.
        viewModelScope.launch(Dispatchers.Default) {
            // Buckets are upper-inclusive: (0.7, 1.0], (0.5, 0.7] and (0.1, 0.5]. Anything at or
            // below 0.1, or above 1.0, falls to the last label.
            val text = when {
                volume > 0.7f && volume <= 1.0f -> "大"
                volume > 0.5f && volume <= 0.7f -> "中"
                volume > 0.1f && volume <= 0.5f -> "小"
                else -> "消音"
            }

            PreferenceSettingsStore.setEffectVolume(context, text)
            // The slider position is snapped to one of four playback levels
            nonNotificationPlaybackUseCase.setVolume(
                when {
                    volume > 0.7f && volume <= 1.0f -> 1.0f
                    volume > 0.5f && volume <= 0.7f -> 0.6f
                    volume > 0.1f && volume <= 0.5f -> 0.2f
                    else -> 0f
                }
            )
            notificationAudioPlaybackUseCase.setVolume(
                when {
                    volume > 0.7f && volume <= 1.0f -> 1.0f
                    volume > 0.5f && volume <= 0.7f -> 0.6f
                    volume > 0.1f && volume <= 0.5f -> 0.2f
                    else -> 0f
                }
            )
            // Stores the raw slider value, not the snapped level, so the slider keeps its exact
            // position.
            setState(getState().copy(pronouncePosition = volume))
        }
    }

    fun onPronounceVolumeChanged(volume: Float) {
        // Uses the same buckets as above but changes no player volume. Only the label and the
        // slider position are stored.
        val text = when {
            volume > 0.7f && volume <= 1.0f -> "大"
            volume > 0.5f && volume <= 0.7f -> "中"
            volume > 0.1f && volume <= 0.5f -> "小"
            else -> "消音"
        }
        PreferenceSettingsStore.setVoiceVolume(context, text)
        setState(getState().copy(sePosition = volume))
    }
}
