/*
 * Each result pairs a question ID with its word ID, with no question unit ID.
 */
package valtenex.model

/**
 * Question ID取得のEntity class
 */
data class GetValteNexWordQuestionsByQuestionIdsEntity(
    val wordQuestions: List<WordQuestion>,
) {
    data class WordQuestion(
        val questionId: String,
        val wordId: String
    )
}
