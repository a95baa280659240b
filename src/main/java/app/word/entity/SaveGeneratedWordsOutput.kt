/*
 * Holds the list of ids returned after saving generated words.
 */
package app.word.entity

data class SaveGeneratedWordsOutput(val wordIds: List<String>)
