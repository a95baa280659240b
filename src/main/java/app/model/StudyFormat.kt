/*
 * Question formats, each with a Japanese display name and an analytics log name, plus parsing from
 * the constant name.
 */
package app.model

// 出題フォーマット（出題の方向＋出題方式）
enum class StudyFormat(val formatName: String) {
    EN_TO_JA("英日"),
    JA_TO_EN("日英"),
    LISTENING("リスニング");

    val analyticsLogName: String
        get() = when (this) {
            EN_TO_JA -> "enToJp"
            JA_TO_EN -> "jpToEn"
            LISTENING -> "listening"
        }

    companion object {
        /**
         * Matches constant names, not formatName, so "英日", "listening" or any other string falls
         * back to EN_TO_JA.
         */
        fun fromName(value: String): StudyFormat {
            return when (value) {
                "LISTENING" -> LISTENING
                "JA_TO_EN" -> JA_TO_EN
                "EN_TO_JA" -> EN_TO_JA
                else -> EN_TO_JA
            }
        }
    }
}
