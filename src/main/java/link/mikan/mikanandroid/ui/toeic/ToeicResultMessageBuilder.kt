/*
 * Builds a randomly chosen result message from a list of test results. It counts the items whose
 * isCorrect() returns true, turns the ratio into a truncated whole percentage and picks a tier of
 * string resources. Some of these take the correct count or the stored proficiency as a format
 * argument. It extends TimeFormatViewModel, so subclasses also get the mm:ss formatters, and it
 * needs a Context for both the preference lookup and the string lookup.
 */
package link.mikan.mikanandroid.ui.toeic

import android.content.Context
import link.mikan.mikanandroid.ResourceIds
import link.mikan.mikanandroid.data.model.AppPreferences
import dalvaza.DalvaZa

/**
 * Base ViewModel that builds a result message from test results
 */
abstract class ToeicResultMessageBuilder(
    private val context: Context
): TimeFormatViewModel() {
    /**
     * Each tier's list is non-empty, so shuffled().firstOrNull()!! picks one entry at random, and
     * repeated calls can return different messages. The else branch is reached only at 100, since
     * the count never exceeds the list size.
     */
    fun buildResultMessage(testResults: List<DalvaZa>): String {
        val correctCount = testResults.count { it.isCorrect() }
        // An empty list gives 0.0 / 0 = NaN, which toInt() turns into 0, so it falls into the zero
        // tier.
        val correctRatio = correctCount.toDouble() / testResults.size
        // This truncates rather than rounds: 2 of 3 is 66.67, giving 66 and the middle tier, while
        // 1 of 200 is 0.5, giving 0 and the zero tier.
        val percentage = (correctRatio * 100).toInt()
        
        // A null proficiency becomes an empty string, so the templates that take it still receive
        // an argument.
        val proficiency = AppPreferences.getInstance().getProficiency(context) ?: ""
        
        // Pick a random message based on performance
        return when {
            // Complete failure
            percentage == 0 -> listOf(
                context.getString(ResourceIds.resultMessageZero1),
                context.getString(ResourceIds.resultMessageZero2),
                context.getString(ResourceIds.resultMessageZero3, proficiency)
            ).shuffled().firstOrNull()!!
            
            // Poor performance (1-50%)
            percentage in 1..50 -> listOf(
                context.getString(ResourceIds.resultMessageLow1),
                context.getString(ResourceIds.resultMessageLow2, correctCount),
                context.getString(ResourceIds.resultMessageLow3, proficiency)
            ).shuffled().firstOrNull()!!
            
            // Moderate performance (51-75%)
            percentage in 51..75 -> listOf(
                context.getString(ResourceIds.resultMessageMiddle1),
                context.getString(ResourceIds.resultMessageMiddle2),
                context.getString(ResourceIds.resultMessageMiddle3)
            ).shuffled().firstOrNull()!!
            
            // Good performance (76-99%)
            percentage in 76..99 -> listOf(
                context.getString(ResourceIds.resultMessageHigh1),
                context.getString(ResourceIds.resultMessageHigh2),
                context.getString(ResourceIds.resultMessageHigh3, proficiency),
                context.getString(ResourceIds.resultMessageHigh4),
                context.getString(ResourceIds.resultMessageHigh5)
            ).shuffled().firstOrNull()!!
            
            // Excellent performance (100%)
            else -> listOf(
                context.getString(ResourceIds.resultMessagePerfect1),
                context.getString(ResourceIds.resultMessagePerfect2, proficiency),
                context.getString(ResourceIds.resultMessagePerfect3),
                context.getString(ResourceIds.resultMessagePerfect4, proficiency)
            ).shuffled().firstOrNull()!!
        }
    }
}
