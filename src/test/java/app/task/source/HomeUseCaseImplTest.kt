/*
 * Feeds HomeUseCaseImpl anonymous repositories holding three word books and checks how fetchTasks
 * sorts them into home sections. The book-list repository supplies the list URL and key, the tag,
 * one favourite and the studied ids. The offline repository returns books only for that URL and
 * key and fails any other request. Book a carries the tag, c has no tag, and episode carries the
 * tag but has its own id.
 */
package app.task.source

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.content.Book
import app.content.PlanTier
import app.data.entity.BookListResult
import app.data.entity.BookTagsResult
import app.data.entity.GetListBooksUrlEntity
import app.data.entity.GetTagsEntity
import app.home.model.BookTag
import app.home.model.IdCatalog
import booklist.repository.BookListRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import repository.OfflineRepository
import repository.QuestionBookListRepository

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HomeUseCaseImplTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    private val tag = BookTag(id = "01HTAG00000000000000000001", ulid = "01HTAG00000000000000000001", name = "TOEIC")
    private val a = Book.WordBook("01HBK000000000000000000001", "A", "", PlanTier.FREE, listOf(tag))
    private val c = Book.WordBook("01HBK000000000000000000003", "C", "", PlanTier.FREE)
    private val episode = Book.WordBook("01HESCEGNFJNPX625T8GWWT8H1", "Episode", "", PlanTier.FREE, listOf(tag))

    /**
     * fetchByCategory succeeds only for the URL and key that getListBooksUrl hands out; the other
     * members return empty lists, Unit, false or failures.
     */
    private val books = object : OfflineRepository {
        override suspend fun fetchByCategory(questionBookId: String, tag: String) =
            if (questionBookId == "https://books/home" && tag == "home") Result.success(listOf(a, c, episode)) else Result.failure(IllegalStateException())
        override suspend fun fetchStats(): Result<Book.GeneratedBook> = Result.failure(NoSuchElementException())
        override suspend fun recordProgress(QuestionBookId: String, correct: Int, total: Long) = Unit
        override suspend fun fetchQuestions(questionBookId: String) = Result.success(emptyList<Book>())
        override suspend fun searchQuestions(enteredText: String, offset: String) = Result.success(emptyList<Book>())
        override suspend fun downloadResource(questionBookId: String, url: String, onProgress: suspend (Double) -> Unit) = Result.success(Unit)
        override fun removeDownload(questionId: String) = Result.failure<android.net.Uri>(NoSuchElementException())
        override fun isDownloaded(questionId: String) = false
    }
    private val bookLists = object : BookListRepository {
        override suspend fun getListBooksUrl() = Result.success(GetListBooksUrlEntity("https://books/home", "home"))
        override suspend fun getTags() = Result.success(listOf(GetTagsEntity(tag.id, tag.name)))
        override suspend fun getFavoriteBookIds() = Result.success(BookTagsResult(listOf(a.id)))
        // Studied ids come as c then a, the reverse of the fetched order a, c, so the expected
        // latestStudiedBooks of c, a shows that the studied order wins.
        override suspend fun getStudiedBookIDs() = Result.success(BookListResult(listOf(c.id, a.id)))
    }
    /**
     * FetchBookTagsUseCase gets the same bookLists, so tags and books come from one source; the
     * question-book repository returns nothing.
     */
    private val useCase = HomeUseCaseImpl(
        books, bookLists, object : QuestionBookListRepository {
            override suspend fun getQuestionBooks() = Result.success(emptyList<Book>())
        }, FetchBookTagsUseCase(bookLists), IdCatalog(), context,
    )

    @Test
    fun homeDataKeepsTheStudiedOrderAndLeavesEpisodesOffTheShelves() = runBlocking {
        val home = useCase.fetchTasks("home", "https://books/home").getOrThrow()
        assertEquals(listOf(c, a), home.latestStudiedBooks)
        assertEquals(listOf(a), home.favoriteBooks)
        // The tag's entry pairs its name with only a, since episode is left off, and a third value
        // of 0.
        assertEquals(listOf(Triple(tag.name, listOf(a), 0)), home.tagBooks)
        // episode carries the tag too, yet it must appear neither here nor among the tag's books
        // on the line above.
        assertTrue(episode !in home.allBooks)
    }

    @Test
    fun anEmptyKeyFailsBeforeAnyFetch() = runBlocking {
        // Only isFailure is checked; with the key home the same URL succeeds in the test above.
        assertTrue(useCase.fetchTasks("", "https://books/home").isFailure)
    }
}
