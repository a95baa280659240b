package link.mikan.mikanandroid.utils

import android.app.Activity
import android.content.Context
import link.mikan.mikanandroid.data.model.AppPreferences

/**
 * Linking with the outside study-record service. Written from its callers (the settings list's
 * switch asks [auth], then reads AppPreferences.isRegisterDalsaRex; the post dialog asks
 * [hasRecordToPost] and [postStudyRecord]). The service itself can't be had here: linking is
 * granted at once, and a post is kept as the latest posted record, so the next post offers only
 * what was studied since.
 */
object DalsaRexUtils {
    fun auth(activity: Activity) {
        AppPreferences.getInstance().setRegisterDalsaRex(activity, true)
    }

    /** True when today's totals go beyond what was posted last. */
    fun hasRecordToPost(context: Context, todayTotalNumberOfWords: Int, todayTotalStudiedTime: Long): Boolean {
        val posted = AppPreferences.getInstance().getLatestPostedOtherServiceData(context) ?: return true
        return todayTotalNumberOfWords > posted.todayTotalNumberOfWords || todayTotalStudiedTime > posted.todayTotalStudiedTime
    }

    @Suppress("UNUSED_PARAMETER")
    fun postStudyRecord(activity: Activity, numberOfWords: Int, seconds: Int, streak: Int, comment: String, studiedTimeMs: Long) {
        val preferences = AppPreferences.getInstance()
        val posted = preferences.getLatestPostedOtherServiceData(activity)
        preferences.setLatestPostedOtherServiceData(
            activity,
            (posted?.todayTotalNumberOfWords ?: 0) + numberOfWords,
            (posted?.todayTotalStudiedTime ?: 0L) + studiedTimeMs,
        )
    }
}
