/*
 * Holds one chapter as parsed by QuestionResultChapterNodeAdapter: identity and ordering fields,
 * its study types, and nested progress whose proficiencies each wrap a
 * QuestionResultChapterProficiency; every field is non-null.
 */
package app.book

import app.study.input.WordStudyType

data class QuestionResultChapterNode(
    val __typename: String,
    val id: String,
    val name: String,
    val totalCount: Int,
    val orderNumber: Int,
    val wordStudyTypes: List<WordStudyType>,
    val progress: Progress
) {
    data class Progress(
        val __typename: String,
        val proficiencies: List<Proficiency>,
        val isMastered: Boolean,
        val isLocked: Boolean
    )

    data class Proficiency(
        val __typename: String,
        val questionResultChapterProficiency : QuestionResultChapterProficiency
    )
}
