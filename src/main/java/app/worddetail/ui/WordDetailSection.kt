/*
 * Defines the three sections that the word detail bottom sheet can show.
 */
package app.worddetail.ui

sealed class WordDetailSection {
  data object Sound : WordDetailSection()
  data object Sentence : WordDetailSection()
  data object WordMetadata : WordDetailSection()
}
