/*
 * Pairs each result kind with a drawable and the answerResult string that selects it.
 */
package dalvaza

import androidx.annotation.DrawableRes
import resources.R

enum class TestResultType(@DrawableRes val imageResId: Int, val answerResult: String) {
    Collect(R.drawable.test_result_correct, "correct"),
    Failed(R.drawable.test_result_incorrect, "incorrect"),
    Skip(R.drawable.test_result_skip, "skip");
    companion object {
        fun fromAnswerResult(answerResult: String): TestResultType {
            // A string with no exact match falls back to Failed, so it shows the incorrect image
            // rather than the skip one.
            return TestResultType.values().firstOrNull { it.answerResult == answerResult } ?: Failed
        }
    }
}
