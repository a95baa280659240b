/*
 * Holds a parsed chapter proficiency; all three fields are non-null.
 */
package app.book

import app.study.input.Proficiency

data class GeneratedBookDetailChapterProficiency(
  val __typename: String,
  val totalCount: Int,
  val proficiency: Proficiency
)
