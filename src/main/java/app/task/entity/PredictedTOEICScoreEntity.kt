/*
 * Holds predicted reading and listening scores plus per-part correct rates, each pairing an actual
 * percentage with a goal; both part types share one shape.
 */
package app.task.entity

data class PredictedTOEICScoreEntity(
  val readingScore: Int,
  val listeningScore: Int,
  val listeningCorrectPercentage: List<ListeningCorrectPercentage>,
  val readingCorrectPercentage: List<ReadingCorrectPercentage>,
) {
  data class ListeningCorrectPercentage(
    val part: String,
    val actualPercentage: Float,
    val goalPercentage: Float,
  )

  data class ReadingCorrectPercentage(
    val part: String,
    val actualPercentage: Float,
    val goalPercentage: Float,
  )
}
