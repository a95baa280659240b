/*
 * Holds one chapter of a book: its identity, word count, order, study types and progress. Each
 * progress proficiency entry wraps a GeneratedBookDetailChapterProficiency fragment alongside its
 * __typename.
 */
package app.book

import app.study.input.WordStudyType

data class GeneratedBookDetailChapterNode(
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
        val generatedBookDetailChapterProficiency: GeneratedBookDetailChapterProficiency,
    )
}
