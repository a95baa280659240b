/*
 * Holds a generated chapter with the same fields as QuestionResultChapterNode, except that its
 * Progress carries no isLocked flag; each Proficiency wraps a QuestionResultChapterProficiency and
 * is read and written through GeneratedProficiencyAdapter.
 */
package app.book

import app.study.input.WordStudyType

data class QuestionResultGeneratedChapterNode(
    val __typename: String,
    val id: String,
    val name: String,
    val totalCount: Int,
    val orderNumber: Int,
    val wordStudyTypes: List<WordStudyType>,
    val progress: Progress,
) {
    data class Progress(
        val __typename: String,
        val proficiencies: List<Proficiency>,
        val isMastered: Boolean,
    )

    data class Proficiency(
        val __typename: String,
        val questionResultChapterProficiency: QuestionResultChapterProficiency,
    )
}
