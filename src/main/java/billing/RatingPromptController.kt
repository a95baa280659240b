/*
 * Decides whether to show a rating prompt after a quiz, using a stored last-shown date, a stored
 * in-app-review flag and the quiz's correct rate. shouldShowRatingPrompt reads preferences and
 * lets a one-time first flag return true. Otherwise it asks choosePeriod, which requires at least
 * 80% correct unless alwaysShow is set, and then pickPromptPeriod, which compares dates.
 * markPromptShown stores today's date, which later calls parse as the last date.
 */
package billing

import android.content.Context
import org.threeten.bp.LocalDate as CalendarDate
import org.threeten.bp.Period as DatePeriod
import link.mikan.mikanandroid.data.model.AppPreferences
import org.threeten.bp.format.DateTimeFormatter
import review.PromptPeriod
import java.math.BigDecimal
import java.math.RoundingMode

class RatingPromptController : QuizListener, ReviewRepository {
    override fun shouldShowRatingPrompt(context: Context, questionCount: Int, correctCount: Int, alwaysShow: Boolean): Boolean {
        val pref = AppPreferences.getInstance()
        val now = CalendarDate.now()
        val isForInAppReview = pref.isPeriodForInAppReview(context)
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
        val lastDateStr = pref.getShowReviewLastDay(context, now.format(formatter))
        val lastDate = parseDate(lastDateStr)

        // This check runs before choosePeriod, so the first flag overrides both the correct-rate
        // rule and the date rules.
        if (pref.isShowedReviewDialogFirst(context)) {
            pref.disableReviewDialogFirst(context)
            return true
        }

        val period = choosePeriod(alwaysShow, questionCount, correctCount, now, lastDate, isForInAppReview)

        return when (period) {
            PromptPeriod.THREE_DAYS -> true
            // TWO_MONTHS and OTHER clear the in-app-review flag, while THREE_DAYS leaves it
            // unchanged.
            PromptPeriod.TWO_MONTHS -> {
                pref.setPeriodForInAppReview(context, false)
                true
            }
            PromptPeriod.OTHER -> {
                pref.setPeriodForInAppReview(context, false)
                false
            }
        }
    }

    override fun markReviewShown(context: Context) = markPromptShown(context)

    override fun markPromptShown(context: Context) {
        val pref = AppPreferences.getInstance()
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
        pref.setShowReviewLastDay(context, CalendarDate.now().format(formatter))
    }

    fun choosePeriod(
        alwaysShow: Boolean,
        questionCount: Int,
        correctCount: Int,
        nowDate: CalendarDate,
        lastDate: CalendarDate,
        isForInAppReview: Boolean
    ): PromptPeriod {
        return if (alwaysShow) {
            pickPromptPeriod(nowDate, lastDate, isForInAppReview)
        } else {
            // The rate is rounded HALF_UP to three places: 8 of 10 gives 0.800 and passes, and 7
            // of 9 gives 0.778 and fails. A questionCount of 0 makes divide throw
            // ArithmeticException.
            val correctRate = BigDecimal.valueOf(correctCount.toLong())
                .divide(BigDecimal.valueOf(questionCount.toLong()), 3, RoundingMode.HALF_UP)
                .toFloat()
            if (correctRate >= 0.8F) {
                pickPromptPeriod(nowDate, lastDate, isForInAppReview)
            } else {
                PromptPeriod.OTHER
            }
        }
    }

    private fun pickPromptPeriod(now: CalendarDate, lastDate: CalendarDate, isForInAppReview: Boolean): PromptPeriod {
        // This uses the days part of the Period, not the total days: a gap of 1 month 1 day has
        // days 1 and fails, while a gap of 5 days passes unless the in-app-review flag is set. The
        // months part likewise ignores years. THREE_DAYS wins when both tests hold.
        val isThreeDays = 3 <= DatePeriod.between(lastDate, now).days.toInt() && !isForInAppReview
        val isTwoMonth = 2 <= DatePeriod.between(lastDate, now).months.toInt()
        return if (isThreeDays) {
            PromptPeriod.THREE_DAYS
        } else if (isTwoMonth) {
            PromptPeriod.TWO_MONTHS
        } else {
            PromptPeriod.OTHER
        }
    }

    /**
     * Throws DateTimeParseException unless the value matches yyyy-MM-dd, the same pattern
     * markPromptShown writes.
     */
    private fun parseDate(value: String): CalendarDate {
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
        return CalendarDate.parse(value, formatter)
    }

    companion object
}
