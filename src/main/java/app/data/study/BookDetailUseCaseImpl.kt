/*
 * Forwards book, word-list and study-stat requests to a RemoteApi and returns its Result values,
 * mostly unchanged. The two word-list methods are the exception: for the STUDIED_AT order with the
 * filter flag on, they rebuild a successful list in a new order. isEnabled checks a book id
 * against a fixed set of identifiers. The override members at the end route StudyRepository calls
 * to the named methods above, so both entry points share the same logic.
 */
package app.data.study

import android.content.Context
import app.book.mapper.BookCalriLioCountEntity
import app.book.mapper.GeneratedQuestionWordListEntity
import app.book.mapper.GetBookDetailInfoEntity
import app.book.mapper.QuestionListWordsEntity
import app.data.remote.RemoteApi
import app.study.input.GeneratedWordOrderBy
import app.study.input.Proficiency
import app.study.input.WordOrderBy
import ulid.UlidParser
import java.time.ZonedDateTime

class BookDetailUseCaseImpl(
    private val bookDetailRepository: RemoteApi,
    private val context: Context
) :
    StudyRepository {

    suspend fun removeFavoriteBook(bookId: String): Result<Boolean> {
        return bookDetailRepository.checkFlag(bookId)
    }

    suspend fun addFavoriteBook(bookId: String): Result<Boolean> {
        return bookDetailRepository.checkStatus(bookId)
    }

    suspend fun resetBookStudyHistory(bookId: String): Result<Unit> {
        return bookDetailRepository.submitLog(bookId)
    }

    suspend fun getBookDetailInfo(bookId: String): Result<GetBookDetailInfoEntity> {
        // Of all the calls here, only this one receives the Context held by the class.
        return bookDetailRepository.fetchDetail(context, bookId)
    }

    suspend fun getBookCalriLioCount(bookId: String): Result<BookCalriLioCountEntity> {
        return bookDetailRepository.fetchSession(bookId)
    }

    suspend fun getGeneratedQuestionListWordsByChapterId(
        bookId: String,
        orderBy: GeneratedWordOrderBy,
        applyFilter: Boolean
    ): Result<GeneratedQuestionWordListEntity> {
        var result = bookDetailRepository.fetchQuestions(bookId, orderBy)
        // The rebuild happens only when all three hold; a failed Result, any other order, or a
        // false applyFilter returns the fetched value untouched.
        if (result.isSuccess && orderBy == GeneratedWordOrderBy.STUDIED_AT && applyFilter) {
            // getOrThrow cannot throw here, because isSuccess was checked just before.
            val words = result.getOrThrow().words
            // Studied words (reversed) first, followed by words with no proficiency yet
            result = Result.success(
                GeneratedQuestionWordListEntity(
                    words.reversed().filter { it.proficiency != Proficiency.NONE } +
                            words.filter { it.proficiency == Proficiency.NONE }
                )
            )
        }
        return result
    }

    override fun isEnabled(bookId: String): Boolean {
        // An empty id returns false before the parser ever sees it.
        if (bookId.isEmpty()) return false
        val id = UlidParser.parseUlid(bookId)
        // The answer is true only when the parsed id is among these eight entries.
        return listOf(
            "01JHMDE45HS9SV2X9S3T7NDDHC",
            "01JHMDE8JEJS401G43PTJXSZC5",
            "01HDK0JW7F6MW8ZHP4PGF45WB6",
            "01H4MZ6QBDH877N3EXSS5ZZSWF",
            "01H4MZ6QDR8HCNXY9P51ZZZ4NR",
            "01H4MZ5FRFH011TQK83NZ9CH4H",
            "01H4MZ6D9Y268XZ8J6APJMYWXV",
            "01JZNZ1X8FMCTMFK8XYPYKPTC5",
        ).contains(id)
    }

    suspend fun getQuestionListWordsByChapterId(
        bookId: String,
        orderBy: WordOrderBy,
        applyFilter: Boolean
    ): Result<QuestionListWordsEntity> {
        var result = bookDetailRepository.submitAnswer(bookId, orderBy)
        // Example: fetched words [A(NONE), B, C, D(NONE)] reverse to [D, C, B, A]; keeping the
        // non-NONE ones gives [C, B], then [A, D] is appended in its fetched order, giving [C, B,
        // A, D].
        if (result.isSuccess && orderBy == WordOrderBy.STUDIED_AT && applyFilter) {
            val words = result.getOrThrow().words
            // Studied words (reversed) first, followed by words with no proficiency yet
            result = Result.success(
                QuestionListWordsEntity(
                    words.reversed().filter { it.proficiency != Proficiency.NONE } +
                            words.filter { it.proficiency == Proficiency.NONE }
                )
            )
        }
        // This is the same rebuild used for generated questions, applied to the WordOrderBy list
        // type.
        return result
    }

    /**
     * The time is passed through as given, and the return type is whatever fetchSchedule returns.
     */
    override suspend fun getDailyLearningStats(
        time: ZonedDateTime,
    ) = bookDetailRepository.fetchSchedule(time)

    // StudyRepository, the interface this class implements, names these members otherwise; each is
    // the member above with the same types. The two Boolean calls are taken in declaration order.
    override suspend fun loadSettings(bookId: String) = getBookDetailInfo(bookId)
    override suspend fun loadProgress(bookId: String) = getBookCalriLioCount(bookId)
    override suspend fun fetchSessionResult(bookId: String, filter: GeneratedWordOrderBy, asc: Boolean) =
        getGeneratedQuestionListWordsByChapterId(bookId, filter, asc)
    override suspend fun fetchWordDetail(bookPageId: String, orderBy: WordOrderBy, asc: Boolean) =
        getQuestionListWordsByChapterId(bookPageId, orderBy, asc)
    override suspend fun markSynced(bookPageId: String) = resetBookStudyHistory(bookPageId)
    /**
     * hasPendingSync and isWordSaved return the Boolean Result of checkFlag and checkStatus,
     * through removeFavoriteBook and addFavoriteBook.
     */
    override suspend fun hasPendingSync(wordId: String) = removeFavoriteBook(wordId)
    override suspend fun isWordSaved(wordId: String) = addFavoriteBook(wordId)
}
