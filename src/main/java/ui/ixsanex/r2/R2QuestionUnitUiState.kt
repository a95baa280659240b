/*
 * Holds the display state of a question unit: its HTML body, the selected page index, timing
 * values and its questions. Every property except descriptionEn has a default, so callers must
 * always supply descriptionEn.
 */
package ui.ixsanex.r2

/** R2のQuestionUnitのUiState */
data class R2QuestionUnitUiState(
    val id: String = "",

    /** 問題順 */
    val orderNumber: Int = 1,

    val enableAnswer: Boolean = false,

    /** 選択中のページ */
    val selectedPageIndex: Int = 0,

    val sentenceHtml: String = "",

    /** 開始時刻 (ミリ秒) */
    val beginTimeInMillis: Long = 0L,

    /** 推奨答え時間 */
    val recommendedAnswerSeconds: String = "",

    val questions: List<R2QuestionUiState> = emptyList(),

    val descriptionEn: String,
) {
    override fun toString(): String = "R2QuestionUnitUiState(id=$id, orderNumber=$orderNumber, " +
        "enableAnswer=$enableAnswer, selectedPageIndex=$selectedPageIndex, " +
        "sentenceHtml=$sentenceHtml, beginTimeInMillis=$beginTimeInMillis, " +
        "recommendedAnswerSeconds=$recommendedAnswerSeconds, " +
        "questions=$questions, descriptionEn=$descriptionEn)"

    /**
     * Maps each question to its displayId rather than its questionId, in question order, so an
     * empty questions list gives an empty list.
     */
    val questionIds: List<String>
        get() = questions.map { it.displayId }
}
