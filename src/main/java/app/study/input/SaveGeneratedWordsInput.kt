/*
 * Carries a chapter id and the list of generated words to save.
 */
package app.study.input

data class SaveGeneratedWordsInput(
    val chapterId: String,
    val words: List<SaveGeneratedWordInput>
)
