/*
 * Holds the proficiency fragment: a typename, a count and a Proficiency value.
 */
package app.book

import app.study.input.Proficiency

data class QuestionResultChapterProficiency(
    val __typename: String,
    val totalCount: Int,
    val proficiency: Proficiency
)
