package app.book

import app.study.input.Proficiency

/**
 * Fields read by the chapter proficiency fragment.
 */
data class GetBookDetailInfoBookDetailChapterProficiency(
    val __typename: String,
    val totalCount: Int,
    val proficiency: Proficiency,
) {
    /**
     * The printed name leaves out the GetBookDetailInfo prefix of the class name.
     */
    override fun toString(): String =
        "BookDetailChapterProficiency(__typename=$__typename, totalCount=$totalCount, proficiency=$proficiency)"
}
