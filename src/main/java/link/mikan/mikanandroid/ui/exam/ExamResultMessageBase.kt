/*
 * Picks a random result message for a finished exam from a set of string resources chosen by the
 * truncated percent of correct answers. Some templates are filled with the count of correct
 * answers or the stored nickname. The class is an abstract subclass of TimeFormatter, so
 * subclasses also get its duration formatting.
 */
package link.mikan.mikanandroid.ui.exam

import android.content.Context

import link.mikan.mikanandroid.ResourceIds
import link.mikan.mikanandroid.data.model.AppPreferences

import dalvaza.DalvaZa

abstract class ExamResultMessageBase(private val context: Context) : TimeFormatter() {
    /**
     * 正解率に応じたメッセージ候補の中からランダムに1つを返す
     */
    fun buildResultMessage(testResults: List<DalvaZa>): String {
        val correctCount = testResults.count { it.isCorrect() }
        val testResultCorrect = correctCount.toDouble() / testResults.size
        // For example, 1 of 3 correct gives 33 (low band); an empty list gives NaN, which converts
        // to 0 and selects the zero band.
        val value = (testResultCorrect * 100).toInt()
        // With no stored nickname, an empty string fills the nickname templates.
        val nickName = AppPreferences.getInstance().getNickname(context) ?: ""

        return if (value == 0) {
            // Every candidate is formatted first, then shuffled().first() keeps one at random.
            listOf(
                context.getString(ResourceIds.exam_result_zero_1),
                context.getString(ResourceIds.exam_result_zero_2),
                context.getString(ResourceIds.exam_result_zero_nickname, nickName)
            ).shuffled().first()
        } else if (value in 1..50) {
            // Exactly 50 percent lands in this band, while resolveResultLevel ranks 50 as WELL.
            listOf(
                context.getString(ResourceIds.exam_result_low_1),
                context.getString(
                    ResourceIds.exam_result_low_correct_count,
                    correctCount
                ),
                context.getString(
                    ResourceIds.exam_result_low_nickname,
                    nickName
                )
            ).shuffled().first()
        } else if (value in 51..75) {
            listOf(
                context.getString(ResourceIds.exam_result_middle_1),
                context.getString(ResourceIds.exam_result_middle_2),
                context.getString(ResourceIds.exam_result_middle_3)
            ).shuffled().first()
        } else if (value in 76..99) {
            listOf(
                context.getString(ResourceIds.exam_result_high_1),
                context.getString(ResourceIds.exam_result_high_2),
                context.getString(ResourceIds.exam_result_high_nickname, nickName),
                context.getString(ResourceIds.exam_result_high_3),
                context.getString(ResourceIds.exam_result_high_4),
            ).shuffled().first()
        } else {
            // Reached only at 100 percent.
            listOf(
                context.getString(ResourceIds.exam_result_perfect_1),
                context.getString(ResourceIds.exam_result_perfect_nickname_1, nickName),
                context.getString(ResourceIds.exam_result_perfect_2),
                context.getString(ResourceIds.exam_result_perfect_nickname_2, nickName),
            ).shuffled().first()
        }
    }
}
