/*
 * Declares the book detail screen's suspend operations. Each one returns its outcome wrapped in a
 * Result, so callers check for failure on the returned value. The ordered word-list reads take
 * GeneratedWordOrderBy or WordOrderBy, depending on whether the words are generated.
 */
package app.data.remote

import android.content.Context
import app.book.mapper.BookCalriLioCountEntity
import app.book.mapper.GeneratedQuestionWordListEntity
import app.book.mapper.GetBookDetailInfoEntity
import app.book.mapper.LearningStatsForBookDetailEntity
import app.book.mapper.QuestionListWordsEntity
import app.study.input.GeneratedWordOrderBy
import app.study.input.WordOrderBy
import java.time.ZonedDateTime

/** The book detail screen's data; written from BookDetailRepositoryImpl. */
interface BookDetailRepository {
    suspend fun removeFavoriteBook(bookId: String): Result<Boolean>
    suspend fun addFavoriteBook(bookId: String): Result<Boolean>
    /**
     * This takes a point in time instead of a book id, so the stats are for the moment given.
     */
    suspend fun getLearningStats(getAt: ZonedDateTime): Result<LearningStatsForBookDetailEntity>
    suspend fun resetBookStudyHistory(bookId: String): Result<Unit>
    /**
     * This is the only operation that needs a Context.
     */
    suspend fun getBookDetailInfo(context: Context, bookId: String): Result<GetBookDetailInfoEntity>
    suspend fun getBookCalriLioCount(bookId: String): Result<BookCalriLioCountEntity>
    /**
     * Despite the ByChapterId name, this takes a bookId together with the ordering.
     */
    suspend fun getGeneratedQuestionListWordsByChapterId(bookId: String, order: GeneratedWordOrderBy): Result<GeneratedQuestionWordListEntity>
    suspend fun getQuestionListWordsByChapterId(bookId: String, order: WordOrderBy): Result<QuestionListWordsEntity>
}
