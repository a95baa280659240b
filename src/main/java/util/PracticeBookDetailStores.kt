package util

import android.content.Context
import link.mikan.mikanandroid.data.model.AppPreferences

// Settings the practice book detail reads (written from its calls), kept in shared preferences.

private fun prefs(context: Context) = context.getSharedPreferences("practice_book_detail", Context.MODE_PRIVATE)

/** The practice's volumes, their spoken label and its auto play. */
object PracticeSettingsStore {
    private fun volume(label: String?) = when (label) { "大" -> 1.0f; "中" -> 0.7f; "小" -> 0.5f; "消音" -> 0f; else -> 0.5f }
    fun getPronounceVolume(context: Context) = volume(prefs(context).getString("pronounce_volume", null))
    fun getSeVolume(context: Context) = volume(prefs(context).getString("se_volume", null))
    fun setPronounceVolumeLabel(context: Context, label: String) = prefs(context).edit().putString("pronounce_volume", label).apply()
    fun setSeVolumeLabel(context: Context, label: String) = prefs(context).edit().putString("se_volume", label).apply()
    fun isAutoPlayEnabled(context: Context) = prefs(context).getBoolean("auto_play", false)
    fun setAutoPlayEnabled(context: Context, enabled: Boolean) = prefs(context).edit().putBoolean("auto_play", enabled).apply()
}

/** The business campaign's period: from its start date to its end date (ISO dates, none set: no campaign). */
object BusinessCampaignSchedule {
    private fun date(context: Context, key: String) = prefs(context).getString(key, null)?.let { java.time.LocalDate.parse(it) }
    fun isInCampaignPeriod(context: Context): Boolean {
        val start = date(context, "campaign_start") ?: return false
        val end = date(context, "campaign_end") ?: return false
        return java.time.LocalDate.now() in start..end
    }
    fun isCampaignEnded(context: Context) = date(context, "campaign_end")?.isBefore(java.time.LocalDate.now()) ?: false
}

/** The step of the campaign dialog, -1 when it is not to show. */
object BusinessCampaignStore {
    fun getDialogStep(context: Context) = AppPreferences.getInstance().getBusinessCampaignDialogStep(context)
}

/** The daily goal counts once one is set. */
object DailyGoalPreference {
    fun isEnabled(context: Context) = AppPreferences.getInstance().getDailyGoal(context) > 0
}
