package link.mikan.mikanandroid.ui.home.performance

import android.content.Context
import android.content.SharedPreferences
import link.mikan.mikanandroid.data.repository.UserManager
import link.mikan.mikanandroid.domain.model.repository.ProRepository

/**
 * The study summary's state, written from its calls: leaving the summary offers the limited offer
 * once, to a user without a Pro plan; dispose lets go of the store the repository reads.
 */
class PerformanceViewModel(
    private val preferences: SharedPreferences,
    private val repository: ProRepository,
    private val userManager: UserManager
) {
    fun shouldShowOffer(context: Context): Boolean =
        !repository.isPro() && !preferences.getBoolean(KEY_OFFER_SHOWN, false)

    fun markOfferShown() = preferences.edit().putBoolean(KEY_OFFER_SHOWN, true).apply()

    fun dispose() = repository.close()

    private companion object {
        const val KEY_OFFER_SHOWN = "performance_limited_offer_shown"
    }
}
