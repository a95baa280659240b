/*
 * Study sub-modes, each with a Japanese display name and an analytics log name, parsed by constant
 * name.
 */
package app.model

// 出題のサブモード
enum class StudyMode(val modeName: String) {
    CHOICE("4択"),
    CARD("カード"),
    SENTENCE("例文");

    val analyticsLogName: String
        get() = when (this) {
            CHOICE -> "choice"
            CARD -> "card"
            SENTENCE -> "sentence"
        }

    companion object {
        /**
         * Unrecognized input such as "card" or "4択" falls back to CHOICE.
         */
        fun fromName(value: String): StudyMode {
            return when (value) {
                "SENTENCE" -> SENTENCE
                "CHOICE" -> CHOICE
                "CARD" -> CARD
                else -> CHOICE
            }
        }
    }
}
