/*
 * Grades one answer: a wrong answer is Bad, otherwise the response time picks Excellent, Great or
 * Good, and Unset is the default for a record not yet graded.
 */
package app.study2

enum class EvaluationType {
    Unset,
    Bad,
    Good,
    Great,
    Excellent,
    ;

    companion object {
        /**
         * Correctness is checked first, so a fast wrong answer is still Bad; bounds are strict:
         * 999 ms gives Excellent, 1000 gives Great, 2000 gives Good.
         */
        fun fromCorrectnessAndTime(correct: Boolean, timeMs: Long): EvaluationType {
            return when {
                !correct -> Bad
                timeMs < 1000 -> Excellent
                timeMs < 2000 -> Great
                else -> Good
            }
        }
    }

    val isUnset: Boolean get() = this == Unset
    val isBad: Boolean get() = this == Bad
    val isGood: Boolean get() = this == Good
    val isGreat: Boolean get() = this == Great
    val isExcellent: Boolean get() = this == Excellent
}
