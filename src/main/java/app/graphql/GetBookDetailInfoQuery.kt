package app.graphql

import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.json.JsonWriter
import app.book.AudioResourceCategoriesRecursive
import app.book.BookAuthor
import app.book.BookChapter
import app.book.BookDetail
import app.book.BookDetailEbookResource
import app.book.GetBookDetailInfoBookProgress
import app.book.BookPublisher
import app.book.BookTag
import app.graphql.adapter.BookAndChaptersAdapter
import app.graphql.adapter.GetBookDetailInfoBookIdInputAdapter
import app.study.input.Availability
import java.io.IOException

/**
 * Loads a book's details together with its chapters.
 *
 * @property bookId Id of the book to load.
 */
data class GetBookDetailInfoQuery(
    val bookId: String
) : Query<GetBookDetailInfoQuery.Data> {

    /**
     * Writes bookId as the only variable; IOException comes from the writer.
     */
    @Throws(IOException::class)
    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
        GetBookDetailInfoBookIdInputAdapter.toJson(writer, customScalarAdapters, this)
    }

    /**
     * Parses the whole response through BookAndChaptersAdapter; this must stay in step with the
     * field order and fragments in OPERATION_DOCUMENT, or parsing fails.
     */
    override fun adapter(): Adapter<Data> = BookAndChaptersAdapter.obj(false)

    /**
     * Hash identifying this exact operation text; it must be regenerated whenever
     * OPERATION_DOCUMENT changes, or a server matching on it will reject or mismatch the query.
     */
    override fun id(): String = "1c4eff7d48ac91ebd82d71d118ae6e872daaea782101d2ce7ce86d1e49ee30fd"

    override fun document(): String = OPERATION_DOCUMENT

    override fun rootField() = operationRootField("Query")
    override fun name(): String = "GetBookDetailInfo"

    data class AudioResourceCategory(
        val __typename: String,
        val id: String,
        val audioResourceNodes: List<AudioResourceNode>,
    )

    /**
     * Unlike AudioResourceCategory this carries no id, because the school-book branch of the query
     * does not request one.
     */
    data class AudioResourceCategory1(
        val __typename: String,
        val audioResourceNodes: List<AudioResourceNode1>,
    )

    /**
     * Audio categories nest only to a fixed depth of three levels through the NestedCategoryPart
     * fragments; deeper levels in the server data are not returned.
     */
    data class AudioResourceNode(
        val __typename: String,
        val audioResourceCategoriesRecursive: AudioResourceCategoriesRecursive,
    )

    data class AudioResourceNode1(
        val __typename: String,
        val audioResourceCategoriesRecursive: AudioResourceCategoriesRecursive,
    )

    data class Author(
        val __typename: String,
        val bookDetailBookAuthor: BookAuthor,
    )

    /**
     * bookDetail is always filled from the shared fragment; at most one of onPublishedBook and
     * onForSchoolBook is set, depending on the concrete book type, and both are null for any other
     * type.
     */
    data class BookInterface(
        val __typename: String,
        val onPublishedBook: OnPublishedBook?,
        val onForSchoolBook: OnForSchoolBook?,
        val bookDetail: BookDetail,
    )

    /**
     * Edges keep the server's order; a book with no chapters gives an empty list, not null.
     */
    data class ChaptersByBookId(
        val __typename: String,
        val edges: List<Edge>,
    )

    data class Data(
        val bookInterface: BookInterface,
        val chaptersByBookId: ChaptersByBookId,
    ) : Query.Data

    data class EbookResource(
        val __typename: String,
        val bookDetailEbookResource: BookDetailEbookResource,
    )

    data class EbookResource1(
        val __typename: String,
        val bookDetailEbookResource: BookDetailEbookResource,
    )

    data class Edge(
        val __typename: String,
        val node: Node,
    )

    data class Node(
        val __typename: String,
        val bookDetailChapterNode: BookChapter,
    )

    /**
     * Fields only present when the book is a school book.
     */
    data class OnForSchoolBook(
        val audioPlayerResourceAvailability: Availability,
        val progress: Progress1?,
        val tags: List<Tag1>,
        val audioResourceCategory: AudioResourceCategory1?,
        val ebookResources: List<EbookResource1>,
        val isAvailable: Boolean,
        val isOnlyPhraseWordBook: Boolean,
    )

    /**
     * Fields only present when the book is a published book.
     */
    data class OnPublishedBook(
        val audioPlayerResourceAvailability: Availability,
        val isOnlyPhraseWordBook: Boolean,
        val progress: Progress?,
        val tags: List<Tag>,
        val authors: List<Author>,
        val publishers: List<Publisher>,
        val audioResourceCategory: AudioResourceCategory?,
        val ebookResources: List<EbookResource>,
        val isAvailable: Boolean,
    )

    /**
     * Progress and Progress1 are identical in shape but kept apart because each belongs to a
     * different type branch of the query; the same holds for the other numbered pairs.
     */
    data class Progress(
        val __typename: String,
        val bookDetailBookProgress: GetBookDetailInfoBookProgress,
    )

    data class Progress1(
        val __typename: String,
        val bookDetailBookProgress: GetBookDetailInfoBookProgress,
    )

    data class Publisher(
        val __typename: String,
        val bookDetailBookPublisher: BookPublisher,
    )

    data class Tag(
        val __typename: String,
        val bookDetailBookTag: BookTag,
    )

    data class Tag1(
        val __typename: String,
        val bookDetailBookTag: BookTag,
    )

    companion object {
        // The document fetches at most 1000 chapters (first: 1000); a book with more chapters is
        // cut off with no error, so raise this limit if books can grow past it. Both root fields
        // share the one $bookId variable.
        val OPERATION_DOCUMENT: String
            get() = "query GetBookDetailInfo(\$bookId: ID!) { bookInterface(id: \$bookId) { __typename ...BookDetail ... on PublishedBook { audioPlayerResourceAvailability isOnlyPhraseWordBook progress { __typename ...BookDetailBookProgress } tags { __typename ...BookDetailBookTag } authors { __typename ...BookDetailBookAuthor } publishers { __typename ...BookDetailBookPublisher } audioResourceCategory { __typename id audioResourceNodes { __typename ...AudioResourceCategoriesRecursive } } ebookResources { __typename ...BookDetailEbookResource } isAvailable } ... on ForSchoolBook { audioPlayerResourceAvailability progress { __typename ...BookDetailBookProgress } tags { __typename ...BookDetailBookTag } audioResourceCategory { __typename audioResourceNodes { __typename ...AudioResourceCategoriesRecursive } } ebookResources { __typename ...BookDetailEbookResource } isAvailable isOnlyPhraseWordBook } } chaptersByBookId(bookId: \$bookId, first: 1000) { __typename edges { __typename node { __typename ...BookDetailChapterNode } } } }  fragment BookDetail on BookInterface { __typename id name description imageUrl blurredImageUrl bookType isFavorite publishedAt availability }  fragment BookDetailBookProgress on BookProgress { __typename proficiencies { __typename totalCount proficiency } isMastered lastStudiedAt }  fragment BookDetailBookTag on BookTag { __typename id name }  fragment BookDetailBookAuthor on Author { __typename id name }  fragment BookDetailBookPublisher on Publisher { __typename id name }  fragment ResourcePart on AudioResource { id name orderNumber playbackSeconds url }  fragment CategoryPart on AudioResourceCategory { id name audioResourceNodes { __typename ...ResourcePart } }  fragment NestedCategoryPart3 on AudioResourceCategory { __typename ...CategoryPart audioResourceNodes { __typename ...ResourcePart } }  fragment NestedCategoryPart2 on AudioResourceCategory { __typename ...CategoryPart audioResourceNodes { __typename ...ResourcePart ...NestedCategoryPart3 } }  fragment AudioResourceCategoriesRecursive on AudioResourceNode { __typename ... on AudioResourceCategory { __typename ...CategoryPart audioResourceNodes { __typename ...ResourcePart ...NestedCategoryPart2 } } }  fragment BookDetailEbookResource on BookEbookResource { __typename id displayName objectPath byteSize pageIndex bookId orderNumber }  fragment BookDetailChapterProficiency on ChapterProficiency { __typename totalCount proficiency }  fragment BookDetailChapterNode on Chapter { __typename id name totalCount orderNumber wordStudyTypes progress { __typename proficiencies { __typename ...BookDetailChapterProficiency } isMastered isLocked } }"
    }
}
