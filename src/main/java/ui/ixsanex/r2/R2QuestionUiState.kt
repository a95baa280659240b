/*
 * Holds the display state of one question and its choices, and derives a submission result string
 * from which choices are selected.
 */
package ui.ixsanex.r2

/**
 * R2のQuestionのUiState
 */
data class R2QuestionUiState(
    val questionId: String = "",

    /** ユーザー表示用の問題ID */
    val displayId: String = "",

    val sentence: String = "",
    val choices: List<Choice> = emptyList(),
) {
    /**
     * Lists all four constructor properties, including the full choices list, so the output grows
     * with the number of choices.
     */
    override fun toString(): String =
        "R2QuestionUiState(questionId=$questionId, displayId=$displayId, sentence=$sentence, choices=$choices)"

    /** 選択された選択肢から求める結果ステータス */
    val resultStatus: String
        get() {
            // A selected correct choice wins even when a selected skip choice is also present, so
            // the order of these checks decides the result when several choices are selected.
            if (choices.any { it.selected && it.isCorrect }) {
                return SubmitResultStatus.CORRECT
            }
            if (choices.any { it.selected && it.isSkip }) {
                return SubmitResultStatus.SKIP
            }
            // Also reached when no choice is selected, so an unanswered question counts as
            // incorrect.
            return SubmitResultStatus.INCORRECT
        }

    /**
     * Nothing here limits selection to one choice, so several choices may have selected set at
     * once.
     */
    data class Choice(
        val id: String = "",
        val choice: String = "",
        val sentence: String = "",
        val selected: Boolean = false,
        val isCorrect: Boolean = false,
        val isSkip: Boolean = false,
    ) {
        override fun toString(): String =
            "Choice(id=$id, choice=$choice, sentence=$sentence, " +
                "selected=$selected, isCorrect=$isCorrect, isSkip=$isSkip)"
    }
}

/** 結果ステータス */
object SubmitResultStatus {
    /** 正解 */
    const val CORRECT = "correct"

    /** 不正解 */
    const val INCORRECT = "incorrect"

    /** スキップ */
    const val SKIP = "skip"
}
