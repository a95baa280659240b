/*
 * Builds the session settings snapshot from stored preferences, premium status and the device
 * ringer mode. provide is the only entry point; it reads the answer timeout twice, once as the
 * answerable time and once to derive the delay before the meaning is shown automatically.
 */
package app.brimetec

import android.content.Context
import android.media.AudioManager
import androidx.core.content.ContextCompat
import app.learning.BrimeTecSettingData
import app.quiz.settings.LabelProvider
import app.quiz.settings.PreferenceStore
import app.util.PreferenceSettingsStore
import link.mikan.mikanandroid.data.model.AppPreferences
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class BrimeTecStateProviderImpl(
    private val context: Context,
    private val userManager: PreferenceStore,
    private val learnSetting: LabelProvider,
    private val settingPreference: PreferenceSettingsStore
) : BrimeTecStateProvider {

    /**
     * Premium users get 50 ms whatever the timeout. Otherwise 1000 ms gives 50, 2000 ms gives
     * 1000, and any other timeout loses 2000, so 5000 ms gives 3000.
     */
    private fun getAutoAdvanceDelay(): Long {
        val autoPlayInterval = settingPreference.getTimeoutMillis(context).toDuration(DurationUnit.MILLISECONDS)

        val isPremium = userManager.isPremium(context)

        if (isPremium) {
            return 50
        }

        return when (autoPlayInterval.inWholeMilliseconds) {
            1000L -> 50
            2000L -> 1000
            else -> autoPlayInterval.inWholeMilliseconds - 2000
        }
    }

    private fun isSilentMode(): Boolean {
        val audioManager = ContextCompat.getSystemService(context, AudioManager::class.java)
        // If the audio service is unavailable the comparison is false, so the device counts as not
        // in normal ringer mode.
        val isNormalMode = audioManager?.ringerMode == AudioManager.RINGER_MODE_NORMAL

        // 着信音が通常モード以外で、設定が有効な場合
        return !isNormalMode && AppPreferences.getInstance().shouldShowMannerDialog(context)
    }

    override fun provide(): BrimeTecSettingData {
        return BrimeTecSettingData(
            testType = learnSetting.getLabel(context) ?: "EnglishToJapanese",
            answerableTime = settingPreference.getTimeoutMillis(context).toDuration(DurationUnit.MILLISECONDS),
            autoShowMeaningMillis = getAutoAdvanceDelay(),
            shouldShowMannerDialog = isSilentMode()
        )
    }
}
