/*
 * Holds the data for one book's detail: the base record, an optional published-book section, an
 * optional for-school section and a list of chapters. Every field of the top-level entity and of
 * BookDetail has a default, so an empty instance can be built. BookDetail treats its id as a
 * Base64 "key:value" text and decodes it through the companion's splitKeyValue. It then matches
 * the value part against EntryType ids. Flags on the nested classes are computed once at
 * construction, while the entity-level flags are getters evaluated on each access.
 */
package app.book.mapper

import android.util.Base64
import book.info.ChapterProgress
import book.info.ReadingProgress
import link.prirovex.mikanandroid.graphql.common.BookSummary
import link.prirovex.mikanandroid.graphql.common.BookType
import link.prirovex.mikanandroid.graphql.common.CategoryInfo
import link.prirovex.mikanandroid.graphql.common.EntryType
import link.mikan.mikanandroid.graphql.common.Tag
import link.prirovex.mikanandroid.graphql.common.TagInfo
import link.prirovex.mikanandroid.graphql.common.TreeNode
import app.model.StudyType
import app.study.input.BookType as BookKind

data class GetBookDetailInfoEntity(
    val bookDetail: BookDetail = BookDetail(),
    val publishedBook: PublishedBook? = null,
    val forSchoolBook: ForSchoolBook? = null,
    val chapters: List<Chapter> = emptyList(),
) {
    data class BookDetail(
        val id: String = "",
        val ulid: String = "",
        val name: String = "",
        val description: String = "",
        val imageUrl: String = "",
        val blurredImageUrl: String = "",
        val bookType: BookKind = BookKind.UNKNOWN__,
        val isFavorite: Boolean = false,
        val publishedAt: String = "",
        val availability: link.prirovex.mikanandroid.graphql.common.BookType = link.prirovex.mikanandroid.graphql.common.BookType.FREE,
    ) {
        /**
         * This returns false when the decoded id does not split into exactly two parts. For
         * example, decoded text "a:b:c" gives three parts, so the result is false.
         */
        fun hasEntryWithId(): Boolean {
            return splitKeyValue(id)
                ?.second
                ?.run {
                    EntryType.entries.any { this == it.id }
                } ?: false
        }

        /**
         * This is like hasEntryWithId, but the matching EntryType must also be modal. A matching
         * id on a non-modal entry still returns false.
         */
        fun hasModalEntryWithId(): Boolean {
            return splitKeyValue(id)
                ?.second
                ?.run {
                    EntryType.entries.any { this == it.id && it.isModal }
                } ?: false
        }
    }

    val isChaptersEmpty: Boolean
        get() = chapters.isEmpty()

    /**
     * The chapter totals are summed starting from 0. For example, chapters of 10 and 15 give 25,
     * and an empty list gives 0.
     */
    fun getTotalChapterCount(): Int {
        return chapters.fold(0) { sum, chapter ->
            sum + chapter.totalCount
        }
    }

    val hasForSchoolBook: Boolean
        get() = forSchoolBook != null
    val hasPublishedBook: Boolean
        get() = publishedBook != null

    data class PublishedBook(
        val audioPlayerResourceAvailability: BookType,
        val isOnlyPhraseWordBook: Boolean,
        val progress: ReadingProgress?,
        val tags: List<Tag>,
        val authors: List<CategoryInfo>,
        val publishers: List<TagInfo>,
        val audioResourceCategory: List<TreeNode>?,
        val ebookResources: List<BookSummary>,
        val isLearningFeatureAvailable: Boolean,
    ) {
        /**
         * This is false both when the category list is null and when it is empty.
         */
        val hasAudio: Boolean = !audioResourceCategory.isNullOrEmpty()
        val hasEbook: Boolean = ebookResources.isNotEmpty()
    }

    data class ForSchoolBook(
        val audioPlayerResourceAvailability: BookType,
        val progress: ReadingProgress?,
        val tags: List<Tag>,
        val audioResourceCategory: List<TreeNode>?,
        val ebookResources: List<BookSummary>,
        val isLearningFeatureAvailable: Boolean,
        val isOnlyPhraseWordBook: Boolean,
    ) {
        val hasAudio: Boolean = !audioResourceCategory.isNullOrEmpty()
        val hasEbook: Boolean = ebookResources.isNotEmpty()
    }

    /**
     * ticketLeftCount falls back to 3 only when no value is passed. The mapper always passes one.
     */
    data class Chapter(
        val id: String,
        val name: String,
        val totalCount: Int,
        val wordStudyTypes: List<StudyType>,
        val progress: ChapterProgress,
        val ticketLeftCount:Int = 3,
    ) {
        /**
         * This is fixed at construction from wordStudyTypes, and copy() recomputes it.
         */
        val containsSentence: Boolean = wordStudyTypes.contains(StudyType.SENTENCE)
    }

    companion object {
        // Decodes a Base64 id of the form "key:value"; null if it does not have exactly two parts.
        private fun splitKeyValue(id: String): Pair<String, String>? {
            // Base64.decode throws IllegalArgumentException on malformed input, and that exception
            // propagates out of both entry checks.
            val s = String(Base64.decode(id, Base64.DEFAULT), Charsets.UTF_8)
            // The text is split on every colon, so a value containing a colon yields more than two
            // parts and null.
            return s.split(":")
                .takeIf { it.size == 2 }
                ?.let { Pair(it[0], it[1]) }
        }
    }
}
