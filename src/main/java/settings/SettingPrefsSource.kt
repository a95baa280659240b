/*
 * Adapts ScaleSettings to prefs.SettingPrefsSource and passes the held Context on every call. Text
 * size reads getScaleX, furigana reads isEnabled, and speech rate reads getScaleY.
 */
package settings

import android.content.Context
import app.quiz.settings.ScaleSettings

class SettingPrefsSource(
    private val context: Context,

    private val settingPrefsRepository: ScaleSettings
): prefs.SettingPrefsSource {

    override fun getTextSize(): Float {
        return settingPrefsRepository.getScaleX(context)
    }

    override fun isFuriganaEnabled(): Boolean {
        return settingPrefsRepository.isEnabled(context)
    }

    override fun getSpeechRate(): Float {
        return settingPrefsRepository.getScaleY(context)
    }
}
