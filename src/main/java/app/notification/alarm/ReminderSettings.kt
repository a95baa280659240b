/*
 * Reads and edits a user's reminder times through ReminderRepository, which stores two lists
 * together: all reminder times and the ones marked checked. Every mutator loads both lists, copies
 * them into mutable lists, changes them, then saves both back in one call, so neither list is
 * written alone. Presence checks match entries by timeText. When no times are stored, the three
 * defaults 7:00, 12:00 and 19:00 stand in.
 */
package app.notification.alarm

import android.content.Context
import java.time.ZoneId
import link.mikan.mikanandroid.ui.onboarding.RemindTime

class ReminderSettings {
    companion object {
        /**
         * Used when nothing is stored; getRemindTimes only returns them, while
         * initializeRemindTimes also saves them.
         */
        private val defaultRemindTimes =
            listOf(
                RemindTime(7, 0),
                RemindTime(12, 0),
                RemindTime(19, 0),
            )
    }

    /**
     * 保存されたRemindTimeのリストを読み込む。
     * 保存されたデータが空の場合は、`defaultRemindTimes`を返す。
     *
     * @return リマインド時間のリストとチェック済みリマインド時間のリストの`Pair`
     */
    fun getRemindTimes(context: Context): Pair<List<RemindTime>, List<RemindTime>> {
        val (remindTimes, checkedRemindTime) = ReminderRepository.loadReminders(context)
        // The checked list is returned as stored even when the defaults replace an empty time
        // list.
        return if (remindTimes.isEmpty()) {
            defaultRemindTimes to checkedRemindTime
        } else {
            remindTimes to checkedRemindTime
        }
    }

    /**
     * 保存されたリマインド時間が空の場合、`defaultRemindTimes`を保存する。
     */
    fun initializeRemindTimes(context: Context) {
        val (remindTimes, checkedRemindTime) = ReminderRepository.loadReminders(context)
        // Only writes when the stored list is empty, so calling this at every start keeps times
        // the user already set.
        if (remindTimes.isEmpty()) saveRemindTimes(context, defaultRemindTimes, checkedRemindTime)
    }

    /**
     * 指定された日付にテスト実施済みの本数を取得する。
     *
     * @param dayMillis 取得する日付のUnix時間（ミリ秒）
     * @return 指定された日付にテスト実施済みの本数
     */
    fun getBookCountForDay(
        context: Context,
        bookId: String,
        dayMillis: Long,
        zoneId: ZoneId = ZoneId.of("Asia/Tokyo"),
    ): Int = ReminderRepository.bookCount(context, bookId, dayMillis, zoneId)

    /**
     * リマインド時間を保存する。
     *
     * @param remindTimes リマインド時間のリスト
     */
    fun saveRemindTimes(
        context: Context,
        remindTimes: List<RemindTime>,
        checkedRemindTime: Collection<RemindTime>,
    ) {
        ReminderRepository.saveReminders(context, remindTimes, checkedRemindTime.toList())
    }

    fun setRemindTimeChecked(
        context: Context,
        remindTime: RemindTime,
        isChecked: Boolean,
    ) {
        val (remindTimes, checkedRemindTimes) = ReminderRepository.loadReminders(context)
        val mutableCheckedRemindTimes = checkedRemindTimes.toMutableList()
        // Presence is tested by timeText, so checking an already checked time adds no duplicate
        // and unchecking an absent one changes nothing.
        val isCheckedBefore = checkedRemindTimes.any { it.timeText == remindTime.timeText }
        if (isChecked) {
            if (!isCheckedBefore) mutableCheckedRemindTimes.add(remindTime)
        } else {
            if (isCheckedBefore) mutableCheckedRemindTimes.remove(remindTime)
        }
        saveRemindTimes(context, remindTimes, mutableCheckedRemindTimes.toList())
    }

    /**
     * リマインド時間を追加して保存する。
     *
     * @param remindTime 追加するリマインド時間
     * */
    fun addRemindTime(
        context: Context,
        remindTime: RemindTime,
    ) {
        val (remindTimes, checkedRemindTimes) = ReminderRepository.loadReminders(context)
        val mutableRemindTimes = remindTimes.toMutableList()
        // A new time joins both lists, so it starts checked; a time whose timeText already exists
        // is not added again.
        if (mutableRemindTimes.none { it.timeText == remindTime.timeText }) {
            mutableRemindTimes.add(remindTime)
        }
        val mutableCheckedRemindTimes = checkedRemindTimes.toMutableList()
        if (mutableCheckedRemindTimes.none { it.timeText == remindTime.timeText }) {
            mutableCheckedRemindTimes.add(remindTime)
        }
        saveRemindTimes(context, mutableRemindTimes, mutableCheckedRemindTimes)
    }

    /**
     * リマインド時間をリセットする。
     */
    fun resetRemindTimes(context: Context) {
        // Empty lists make getRemindTimes fall back to the defaults until new times are saved.
        ReminderRepository.saveReminders(context, emptyList(), emptyList())
    }

    /**
     * リマインド時間を削除して保存する。
     *
     * @param remindTime 削除するリマインド時間
     * */
    fun removeRemindTime(
        context: Context,
        remindTime: RemindTime,
    ) {
        val (remindTimes, checkedRemindTimes) = ReminderRepository.loadReminders(context)
        val mutableRemindTimes = remindTimes.toMutableList()
        // Removal is attempted on both lists so the time's checked mark goes along with it.
        if (mutableRemindTimes.any { it.timeText == remindTime.timeText }) {
            mutableRemindTimes.remove(remindTime)
        }
        val mutableCheckedRemindTimes = checkedRemindTimes.toMutableList()
        if (mutableCheckedRemindTimes.any { it.timeText == remindTime.timeText }) {
            mutableCheckedRemindTimes.remove(remindTime)
        }
        saveRemindTimes(context, mutableRemindTimes, mutableCheckedRemindTimes)
    }
}
