/*
 * Declares the study data operations as suspend functions that wrap each outcome in Result, so
 * callers handle failure as a value instead of catching exceptions. The one exception is a plain
 * synchronous Boolean check.
 */
package app.data.study

import app.book.mapper.BookCalriLioCountEntity
import app.book.mapper.GeneratedQuestionWordListEntity
import app.book.mapper.GetBookDetailInfoEntity
import app.book.mapper.LearningStatsForBookDetailEntity
import app.book.mapper.QuestionListWordsEntity
import app.study.input.GeneratedWordOrderBy
import app.study.input.WordOrderBy
import java.time.ZonedDateTime

interface StudyRepository {

    suspend fun loadSettings(bookId: String): Result<GetBookDetailInfoEntity>

    suspend fun loadProgress(bookId: String): Result<BookCalriLioCountEntity>

    suspend fun fetchSessionResult(
        bookId: String,
        filter: GeneratedWordOrderBy,
        asc: Boolean,
    ): Result<GeneratedQuestionWordListEntity>

    suspend fun fetchWordDetail(
        bookPageId: String,
        orderBy: WordOrderBy,
        asc: Boolean,
    ): Result<QuestionListWordsEntity>

    suspend fun markSynced(bookPageId: String): Result<Unit>

    suspend fun hasPendingSync(wordId: String): Result<Boolean>

    suspend fun isWordSaved(wordId: String): Result<Boolean>

    /**
     * The default is evaluated at each call that omits it, so the stats refer to the moment of
     * that call in the system default time zone.
     */
    suspend fun getDailyLearningStats(
        time: ZonedDateTime = ZonedDateTime.now(),
    ): Result<LearningStatsForBookDetailEntity>

    /**
     * Unlike the other members, this is neither suspending nor wrapped in Result, so it can be
     * called outside a coroutine and cannot report failure.
     */
    fun isEnabled(bookPageId: String): Boolean
}
