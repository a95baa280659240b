/*
 * Holds one exam sentence unit's display state: sentence HTML, timing, answer flags and its
 * questions.
 */
package exam.sentence

data class ExamSentenceQuestionUnitUiState(
    val id: String = "",
    val orderNumber: Int = 1,
    val enableAnswer: Boolean = false,
    val selectedPageIndex: Int = 0,
    val sentenceHtml: String = "",
    val beginTimeInMillis: Long = 0L,


    val recommendedAnswerSeconds: String = "",
    val questions: List<ExamSentenceQuestionUiState> = listOf(),
    val descriptionEn: String,
) {

    /**
     * Returns each question's displayId in the order of questions, keeping duplicates and empty
     * ids; an empty questions list gives an empty list.
     */
    fun getDisplayIds(): List<String> {
        val displayIds = mutableListOf<String>()
        questions.forEach { question ->
            displayIds += question.displayId
        }
        return displayIds
    }
}
