package link.mikan.mikanandroid.utils

import android.content.Context
import analytics.EventAction
import analytics.EventTracker

/** The drawer-era achievement screens report that they were shown, written from their calls: one impression each. */
class WordDetailNavigator private constructor() {
    fun onDiplomaShown(context: Context) = EventTracker.buildEventData(EventAction.IMPRESSION, null, "diploma")

    fun onAchievementRankShown(context: Context) = EventTracker.buildEventData(EventAction.IMPRESSION, null, "achievement_rank")

    /** Opens a listed word's details (the drawer's word list), as the word list's navigator does. */
    fun show(activity: android.app.Activity, word: link.prirovex.mikanandroid.legacy.HistoryItem) =
        navigation.WordNavigator.instance().openWordDetail(activity, word, false)

    companion object {
        private val shared = WordDetailNavigator()
        @JvmStatic fun getInstance(): WordDetailNavigator = shared
    }
}
