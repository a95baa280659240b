/*
 * Holds an old and a new WordCount side by side.
 */
package app.learning.result

data class StudiedWordsDiff(
  val oldWordCount: WordCount,
  val newWordCount: WordCount,
) {
}
