/*
 * Lists book kinds, each paired with a string value, including an UNKNOWN entry.
 */
package link.prirovex.mikanandroid.ui

enum class BookType (val value: String) {
  QUESTION_BOOK(value = "QuestionBook"),
  WORD_BOOK(value = "WordBook"),
  GENERATED_BOOK(value = "GeneratedBook"),
  UNKNOWN(value = "Unknown"),
}
