/*
 * Pairs one chapter id with the list of generated words for it.
 */
package app.study.input

data class AddGeneratedWordsInput(
  val chapterId: String,
  val words: List<AddGeneratedWordInput>,
)
