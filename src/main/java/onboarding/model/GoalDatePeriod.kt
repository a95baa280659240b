/*
 * Maps each preset goal period to a future TOEIC exam date counted from today, while FREE stands
 * for a date the user picks. Presets give midnight in the system time zone after adding whole
 * months and then any extra half-month days.
 */
package onboarding.model

import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime

enum class GoalDatePeriod(val label: String) {
    ONE_MONTH_AFTER("1ヶ月後"),
    ONE_MONTH_AND_HALF_AFTER("1.5ヶ月後"),
    TWO_MONTHS_AFTER("2ヶ月後"),
    TWO_MONTHS_AND_HALF_AFTER("2.5ヶ月後"),
    THREE_MONTHS_AFTER("3ヶ月後"),
    THREE_MONTHS_AND_HALF_AFTER("3.5ヶ月後"),
    FOUR_MONTHS_AFTER("4ヶ月後"),
    FREE("日付を指定"),
    ;

    /**
     * 選択肢から今日との差分によってToeic試験の日を計算する
     */
    fun convertAfterZonedDateTime(): ZonedDateTime {
        // FREE gives the current instant with its time of day, unlike the presets, which all land
        // on midnight.
        if (this == FREE) return ZonedDateTime.now()

        val today = LocalDate.now()
        val (month, day) = when (this) {
            ONE_MONTH_AFTER -> 1 to 0
            ONE_MONTH_AND_HALF_AFTER -> 1 to 15
            TWO_MONTHS_AFTER -> 2 to 0
            TWO_MONTHS_AND_HALF_AFTER -> 2 to 15
            THREE_MONTHS_AFTER -> 3 to 0
            THREE_MONTHS_AND_HALF_AFTER -> 3 to 15
            FOUR_MONTHS_AFTER -> 4 to 0
            FREE -> return ZonedDateTime.now()
        }
        // Months are added before days, so from the 31st, ONE_MONTH_AND_HALF_AFTER first clamps to
        // the last day of a shorter next month and then adds 15 days.
        return today
            .plusMonths(month.toLong()).plusDays(day.toLong())
            .atStartOfDay(ZoneId.systemDefault())
    }
}
