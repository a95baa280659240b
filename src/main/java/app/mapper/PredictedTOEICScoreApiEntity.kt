/*
 * Holds predicted reading and listening scores, each with per-part correct percentages that pair
 * the actual rate with its goal rate.
 */
package app.mapper

data class PredictedTOEICScoreApiEntity(
    val readingScore: Int,
    val listeningScore: Int,
    val listeningCorrectPercentage: List<ListeningCorrectPercentage>,
    val readingCorrectPercentage: List<ReadingCorrectPercentage>
) {

    /**
     * Has the same fields as ReadingCorrectPercentage, but as a separate type, so listening and
     * reading entries cannot be mixed between the two lists.
     */
    data class ListeningCorrectPercentage(
        val part: String,
        val actualPercentage: Float,
        val goalPercentage: Float
    ) {
        override fun toString(): String {
            return "ListeningCorrectPercentage(part=$part, actualPercentage=$actualPercentage, goalPercentage=$goalPercentage)"
        }
    }

    data class ReadingCorrectPercentage(
        val part: String,
        val actualPercentage: Float,
        val goalPercentage: Float
    ) {
        override fun toString(): String {
            return "ReadingCorrectPercentage(part=$part, actualPercentage=$actualPercentage, goalPercentage=$goalPercentage)"
        }
    }

    /**
     * The two lists are printed through their elements' toString, so each part appears in its
     * nested Name(field=value) form.
     */
    override fun toString(): String {
        return "PredictedTOEICScoreApiEntity(readingScore=$readingScore, listeningScore=$listeningScore, listeningCorrectPercentage=$listeningCorrectPercentage, readingCorrectPercentage=$readingCorrectPercentage)"
    }
}
