package link.prirovex.mikanandroid.graphql.common

import app.study.input.Proficiency

// Written from their callers (book.info.GraphMappers, book.info.GetBookDetailInfoApiEntity,
// app.book.mapper.GetBookDetailInfoEntity / BookDetailMapper): the plain models the book detail
// query is mapped into.

/** Availability of a book or of its audio, by the name of the GraphQL Availability value. */
enum class BookType {
    FREE, PRO, PRO_PLUS, UNKNOWN__;

    companion object {
        /** Unknown names map to UNKNOWN__, as the generated enums do. */
        fun fromName(name: String): BookType = entries.firstOrNull { it.name == name } ?: UNKNOWN__
    }
}

/** A chapter's word count at one proficiency level. */
data class AuthorInfo(val totalCount: Int, val proficiency: Proficiency)

/** A book's word count at one proficiency level. */
data class LinkInfo(val totalCount: Int, val proficiency: Proficiency)

/** An author of a published book. */
data class CategoryInfo(val id: String, val name: String)

/** A publisher of a published book. */
data class TagInfo(val id: String, val name: String)

/** An ebook resource of a book. */
data class BookSummary(
    val id: String,
    val fileUrl: String,
    val imageUrl: String,
    val description: String,
    val title: String,
    val availability: BookType,
    val publishedAt: String,
    /** The page the user last read (0 until a page is saved). */
    val pageIndex: Int = 0,
)

/** Kinds of entry a book id can name; an id whose decoded second part matches [id] is that entry. */
enum class EntryType(val id: String, val isModal: Boolean)

/** Id and name of an audio category. */
data class TitleInfo(val id: String, val name: String)

/** One playable audio resource. */
data class PageInfo(val id: String, val name: String, val orderNumber: Int, val playbackSeconds: Int, val url: String)

/** An audio category with its children; a child is a nested category, a resource, or both. */
data class TreeNode(val titleInfo: TitleInfo?, val children: List<TreeChild>?)

data class TreeChild(val node: TreeNode?, val page: PageInfo?)
