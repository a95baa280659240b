/*
 * Declares the suspend remote calls for the book detail screen, each returning a Result that
 * carries either its payload or a failure.
 */
package book.info

import app.study.input.GeneratedWordOrderBy
import app.study.input.WordOrderBy
import java.time.ZonedDateTime

/** Remote calls of the book detail screen; written from BookDetailDataSourceImpl and its callers. */
interface BookDetailDataSource {
    /**
     * Generated chapters sort by GeneratedWordOrderBy, while regular chapters below use
     * WordOrderBy.
     */
    suspend fun getGeneratedQuestionListWordsByChapterId(chapterId: String, orderBy: GeneratedWordOrderBy): Result<GetGeneratedQuestionListWordsByChapterIdApiEntity>
    suspend fun getQuestionListWordsByChapterId(chapterId: String, orderBy: WordOrderBy): Result<GetQuestionListWordsByChapterIdApiEntity>
    suspend fun getBookCalriLio(bookId: String): Result<GetBookCalriLioCountApiEntity>
    suspend fun getBookDetailInfo(bookId: String): Result<GetBookDetailInfoApiEntity>
    suspend fun resetBookStudyHistory(bookId: String): Result<Unit>
    /**
     * Stats are requested for the given ZonedDateTime, which includes its time zone.
     */
    suspend fun getLearningStats(time: ZonedDateTime): Result<GetLearningStatsForBookDetailApiEntity>
    suspend fun addFavoriteBook(bookId: String): Result<Boolean>
    suspend fun removeFavoriteBook(bookId: String): Result<Boolean>
}
