/*
 * Holds one book's detail data: a core BookDetail that is always present, optional PublishedBook
 * and ForSchoolBook parts, and the book's chapters. Defaults let an empty instance be built with
 * blank strings, no optional parts and no chapters. The nested classes only carry data and derive
 * a few flags from it at construction.
 */
package book.info

import app.model.StudyType
import app.study.input.BookType
import link.prirovex.mikanandroid.graphql.common.BookSummary
import link.prirovex.mikanandroid.graphql.common.CategoryInfo
import link.prirovex.mikanandroid.graphql.common.BookType as CommonBookType
import link.mikan.mikanandroid.graphql.common.Tag
import link.prirovex.mikanandroid.graphql.common.TagInfo
import link.prirovex.mikanandroid.graphql.common.TreeNode

/**
 * Both publishedBook and forSchoolBook may be null, and nothing here prevents both from being set.
 */
data class GetBookDetailInfoApiEntity(
    val bookDetail: BookDetail = BookDetail(),
    val publishedBook: PublishedBook? = null,
    val forSchoolBook: ForSchoolBook? = null,
    val chapters: List<Chapter> = emptyList()
) {

    /**
     * Every field has a default, so BookDetail() gives empty strings, an UNKNOWN__ type, not
     * favorite and FREE availability.
     */
    data class BookDetail(
        val id: String = "",
        val name: String = "",
        val description: String = "",
        val imageUrl: String = "",
        val blurredImageUrl: String = "",
        val bookType: BookType = BookType.UNKNOWN__,
        val isFavorite: Boolean = false,
        val publishedAt: String = "",
        val availability: CommonBookType = CommonBookType.FREE
    )

    data class ForSchoolBook(
        val audioPlayerResourceAvailability: CommonBookType,
        val progress: ReadingProgress?,
        val tags: List<Tag>,
        val audioResourceCategory: List<TreeNode>?,
        val ebookResources: List<BookSummary>,
        val isLearningFeatureAvailable: Boolean,
        val isOnlyPhraseWordBook: Boolean
    ) {
        /**
         * Because this property is declared in the class body, it is computed once at construction
         * and left out of equals, hashCode, toString and copy parameters. Both null and an empty
         * list give false.
         */
        val hasAudioResourceCategory: Boolean = !audioResourceCategory.isNullOrEmpty()
        val hasEbookResources: Boolean = ebookResources.isNotEmpty()
    }

    data class PublishedBook(
        val audioPlayerResourceAvailability: CommonBookType,
        val isOnlyPhraseWordBook: Boolean,
        val progress: ReadingProgress?,
        val tags: List<Tag>,
        val authors: List<CategoryInfo>,
        val publishers: List<TagInfo>,
        val audioResourceCategory: List<TreeNode>?,
        val ebookResources: List<BookSummary>,
        val isLearningFeatureAvailable: Boolean
    ) {
        /**
         * Same rule as in ForSchoolBook: a null or empty audioResourceCategory gives false.
         */
        val hasAudioResourceCategory: Boolean = !audioResourceCategory.isNullOrEmpty()
        val hasEbookResources: Boolean = ebookResources.isNotEmpty()
    }

    data class Chapter(
        val id: String,
        val name: String,
        val totalCount: Int,
        val wordStudyTypes: List<StudyType>,
        val progress: ChapterProgress
    ) {
        /**
         * True when SENTENCE appears anywhere in wordStudyTypes, whatever other types the list
         * holds. An empty list gives false.
         */
        val hasSentenceType: Boolean = wordStudyTypes.contains(StudyType.SENTENCE)
    }
}
