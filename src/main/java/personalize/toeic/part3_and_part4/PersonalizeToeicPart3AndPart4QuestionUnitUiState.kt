/*
 * Immutable display state for one listening question unit, grouping its story audio, optional
 * image and questions, with defaults that describe an empty unit.
 */
package personalize.toeic.part3_and_part4

data class PersonalizeToeicPart3AndPart4QuestionUnitUiState(
    val id: String = "",
    val orderNumber: Int = 1,
    val enableAnswer: Boolean = false,
    val selectedPageIndex: Int = 0,
    val imageUrl: String? = null,
    val storyAudioUrl: String = "", // リスニングのストーリー部分音声ファイルURL
    val beginTimeInMillis: Long = 0L, // リスニングのストーリー部分の開始時間
    val recommendedAnswerSeconds: String = "", // 推奨解答時間
    val questions: List<Choice> = listOf()
) {
    /**
     * Maps each question to its displayId in list order, so an empty questions list gives an empty
     * list.
     */
    fun getQuestionIds(): List<String> {
        return questions.map { it.displayId }
    }
}
