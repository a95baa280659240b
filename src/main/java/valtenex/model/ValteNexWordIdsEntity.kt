/*
 * Each result links a word ID to its question ID and question unit ID.
 */
package valtenex.model

/**
 * Question ID取得のEntity class
 */
data class GetValteNexWordQuestionsByWordIdsEntity(
    val wordQuestions: List<WordQuestion>,
) {
    data class WordQuestion(
        val questionId: String,
        val questionUnitId: String,
        val wordId: String
    )
}
