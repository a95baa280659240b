/*
 * Assembles the home screen's data for one category key and URL and returns it as a Result. Books
 * fetched from the offline repository are indexed by normalized id and split into primary,
 * special, subscription-tier and recommended sections by concurrent async lookups. Books left over
 * are sorted and merged into one deduplicated list. Studied, favorite, tag and school book
 * sections are then derived from that list. A tag fetch failure fails the whole call, while most
 * other repository failures only leave their section empty.
 */
package app.task.source

import android.content.Context
import app.content.Book
import app.home.model.BookTag
import app.home.model.HomeData
import app.home.model.IdCatalog
import app.ids.EpisodeIds.episodeIds
import app.study.input.SubscriptionStatus
import app.util.normalizeId
import booklist.repository.BookListRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import link.mikan.mikanandroid.data.model.AppPreferences
import repository.OfflineRepository
import repository.QuestionBookListRepository

class HomeUseCaseImpl(
    private val bookRepository: OfflineRepository,
    private val bookListRepository: BookListRepository,
    private val fsBookRepository: QuestionBookListRepository,
    private val fetchBookTagsUseCase: FetchBookTagsUseCase,
    private val bookListUseCase: IdCatalog,
    private val context: Context
) : TaskDataSource {

    override suspend fun fetchTasks(key: String, url: String): Result<HomeData> =
        withContext(Dispatchers.IO) {
            // Both arguments are checked before any repository call, so an empty key or URL fails
            // fast with no I/O.
            if (key.isEmpty() || url.isEmpty()) {
                return@withContext Result.failure(IllegalArgumentException("key or url is empty."))
            }

            // A failed category fetch becomes null here and counts as no books rather than an
            // error; UnknownBook entries are dropped.
            val fetchedBooks = bookRepository.fetchByCategory(url, key).getOrNull()?.filter { book ->
                book !is Book.UnknownBook
            }
            val generatedBook = bookRepository.fetchStats().getOrNull()
            // For example, 3 fetched books plus a stats book give 4 entries; if both calls fail,
            // the list is empty and the call fails below.
            val allBooksRaw = fetchedBooks.orEmpty() + listOfNotNull(generatedBook)
            if (allBooksRaw.isEmpty()) {
                return@withContext Result.failure(IllegalArgumentException("allBooks is empty."))
            }
            // Keys are the normalized ids, which may be null. If two books share a normalized id,
            // associateBy keeps the later one.
            val booksById = allBooksRaw.associateBy { normalizeId(it.id) }

            // Each section keeps the order of its id list. Ids with no matching book are skipped.
            val primaryDeferred = async { booksForIds(booksById, bookListUseCase.getPrimaryIds()) }
            val specialDeferred = async { booksForIds(booksById, bookListUseCase.getSpecialIds()) }
            // The subscription tier chooses which id list fills this section; any other status
            // yields no books.
            val subscriptionIds = when (AppPreferences.instance.getSubscriptionStatus(context)) {
                SubscriptionStatus.pro_plus -> bookListUseCase.getBulkIds()
                SubscriptionStatus.pro -> bookListUseCase.getFilteredIds()
                SubscriptionStatus.free -> bookListUseCase.getExtraIds()
                else -> emptyList()
            }
            val subscriptionDeferred = async {
                booksForIds(booksById, subscriptionIds)
            }
            val recommendDeferred = async {
                val initialChoicePurpose =
                    AppPreferences.instance.getInitialChoicePurpose(context).text
                val purposeDetails =
                    AppPreferences.instance.getInitialChoicePurposeDetails(context).name
                val recommendedIds = withContext(Dispatchers.IO) {
                    // A failed search gives null, so the recommended section falls back to empty.
                    bookRepository.searchQuestions(
                        initialChoicePurpose,
                        purposeDetails
                    ).getOrNull()?.map { normalizeId(it.id) ?: "" }
                }
                return@async booksForIds(booksById, recommendedIds ?: emptyList())
            }

            // awaitAll returns the four lists in argument order, so the destructuring relies on
            // that order.
            val (primaryBooks, specialBooks, subscriptionBooks, recommendedBooks) =
                awaitAll(primaryDeferred, specialDeferred, subscriptionDeferred, recommendDeferred)

            // These are books in no section, ordered by the comparator below. Membership uses Book
            // equality, not ids.
            val remainingBooks = allBooksRaw.filter { book ->
                book !in primaryBooks &&
                        book !in subscriptionBooks &&
                        book !in recommendedBooks &&
                        book !in specialBooks
            }.sortedWith(BookTitleComparator())
            val fsBooksDeferred = async { fsBookRepository.getQuestionBooks().getOrElse { emptyList() } }

            // distinct keeps the first occurrence. A book in both the primary and special sections
            // therefore stays at its primary position.
            val allBooks = (primaryBooks + recommendedBooks + subscriptionBooks + remainingBooks + specialBooks).distinct()
            // This is taken before the episode-id filter, so question books with episode ids
            // remain here.
            val questionBooks = allBooks.filterIsInstance<Book.QuestionBook>()

            val latestStudiedBookIds =
                bookListRepository.getStudiedBookIDs().getOrNull()?.bookIds.orEmpty()
            val latestStudiedDeferred = async {
                // Studied ids are matched by raw id equality, not normalized ids. The result
                // follows the stored id order, and missing ids are skipped.
                latestStudiedBookIds.mapNotNull { id ->
                    allBooks.firstOrNull { it.id == id }
                }
            }

            val favoriteIds = bookListRepository.getFavoriteBookIds().getOrNull()?.bookIds.orEmpty()
            val favoriteDeferred = async {
                favoriteIds.mapNotNull { id ->
                    allBooks.firstOrNull { it.id == id }
                }
            }

            // fetchStats is called a second time here. Only this result becomes generatedBook in
            // HomeData.
            val generatedBookDeferred = async { bookRepository.fetchStats().getOrNull() }

            // A tag fetch failure is returned from getHomeData as a failed Result.
            val bookTags = async { fetchBookTagsUseCase.execute() }.await().getOrElse {
                return@withContext Result.failure(it)
            }.map {
                // ulid holds the normalized tag id, or an empty string when normalization gives
                // null.
                BookTag(id = it.id, ulid = normalizeId(it.id) ?: "", name = it.name)
            }
            val tagBooksDeferred = async {
                bookTags.map { bookTag ->
                    // 次のロジックで TagBooks を生成
                    val filteredBooks = allBooks.filter { book ->
                        book.tags.any { bookTagList ->
                            bookTagList.ulid == bookTag.ulid
                        } && normalizeId(book.id) !in episodeIds
                    }
                    Triple(
                        bookTag.name,
                        filteredBooks,
                        0
                    )
                }
            }
            // Only this list drops episode-id books. The other sections are built from the
            // unfiltered allBooks.
            val filteredAllBooks = allBooks.filter { normalizeId(it.id) !in episodeIds }
            val tagBooksList = tagBooksDeferred.await()
            val fsBooks = fsBooksDeferred.await()
            val favoriteBooks = favoriteDeferred.await()
            val latestStudiedBooks = latestStudiedDeferred.await()
            val homeGeneratedBook = generatedBookDeferred.await()
            return@withContext Result.success(
                HomeData(
                    allBooks = filteredAllBooks,
                    questionBooks = questionBooks,
                    tagBooks = tagBooksList,
                    forSchoolBooks = fsBooks,
                    favoriteBooks = favoriteBooks,
                    latestStudiedBooks = latestStudiedBooks,
                    recommendBooks = recommendedBooks,
                    generatedBook = homeGeneratedBook,
                    bookTags = bookTags
                )
            )
        }

    /**
     * Duplicate ids in the list yield duplicate books. Ids whose key is absent are dropped by
     * mapNotNull.
     */
    private fun booksForIds(
        bookMap: Map<String?, Book>,
        ids: List<String>
    ): List<Book> = ids.mapNotNull(bookMap::get)

    private class BookTitleComparator : Comparator<Book> {
        override fun compare(
            o1: Book,
            o2: Book
        ): Int = compareValues(o2.publishedAt, o1.publishedAt)
    }
}
