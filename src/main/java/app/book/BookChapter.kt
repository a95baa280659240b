/*
 * Holds one chapter of a book with its study types and progress, and nests the chapter's own
 * progress and proficiency types.
 */
package app.book

import app.study.input.WordStudyType

data class BookChapter(
    val typename: String,
    val id: String,
    val name: String,
    val totalCount: Int,
    val orderNumber: Int,
    val wordStudyTypes: List<WordStudyType>,
    val progress: ChapterProgress
) {
    /**
     * The printed label is BookDetailChapterNode, not BookChapter, so search logs for that label.
     */
    override fun toString(): String =
        "BookDetailChapterNode(__typename=$typename, id=$id, name=$name, totalCount=$totalCount, orderNumber=$orderNumber, wordStudyTypes=$wordStudyTypes, progress=$progress)"

    /**
     * Progress for a single chapter; unlike GetBookDetailInfoBookProgress it carries isLocked and has no
     * lastStudiedAt.
     */
    data class ChapterProgress(
        val typename: String,
        val proficiencies: List<BookChapter.ChapterProficiency>,
        val isMastered: Boolean,
        val isLocked: Boolean
    ) {
        /**
         * Prints under the label Progress rather than ChapterProgress.
         */
        override fun toString(): String =
            "Progress(__typename=$typename, proficiencies=$proficiencies, isMastered=$isMastered, isLocked=$isLocked)"
    }

    /**
     * Each entry wraps a GetBookDetailInfoBookDetailChapterProficiency together with its __typename.
     */
    data class ChapterProficiency(
        val typename: String,
        val bookDetailChapterProficiency: GetBookDetailInfoBookDetailChapterProficiency
    ) {
        /**
         * Prints as Proficiency, the same label GetBookDetailInfoBookProgress.Proficiency uses, so
         * only the fields tell the two apart in logs.
         */
        override fun toString(): String =
            "Proficiency(__typename=$typename, bookDetailChapterProficiency=$bookDetailChapterProficiency)"
    }
}
