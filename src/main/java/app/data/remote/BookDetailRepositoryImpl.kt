/*
 * Adapts the remote book detail data source into suspend repository calls that return Result
 * values. Each call either passes the data source's Result through unchanged or folds it, mapping
 * a success payload to a domain entity with a mapper extension and passing a failure's throwable
 * on as is. Most calls switch to Dispatchers.IO first. The preference store is read only inside
 * the book detail mapping, and the RemoteApi methods at the end only forward to the methods above
 * them.
 */
package app.data.remote

import android.content.Context
import app.book.mapper.BookCalriLioCountEntity
import app.book.mapper.GeneratedQuestionWordListEntity
import app.book.mapper.GetBookDetailInfoEntity
import app.book.mapper.LearningStatsForBookDetailEntity
import app.book.mapper.QuestionListWordsEntity
import app.book.mapper.toBookDetailInfo
import app.book.mapper.toGeneratedQuestionWordListEntity
import app.book.mapper.toLearningStatsEntity
import app.book.mapper.toQuestionListWordsEntity
import app.book.mapper.toCalriLioCountEntity
import app.quiz.settings.PreferenceStore
import app.study.input.GeneratedWordOrderBy
import app.study.input.WordOrderBy
import book.info.BookDetailDataSource
import java.time.ZonedDateTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds no mutable state of its own; both injected dependencies are shared by every call, so no
 * call depends on another having run first.
 */
class BookDetailRepositoryImpl(
    private val remoteDataSource: BookDetailDataSource,
    private val userManagerPrefsRepository: PreferenceStore,
): BookDetailRepository, RemoteApi {
    override suspend fun removeFavoriteBook(
        bookId: String
    ): Result<Boolean> = withContext(Dispatchers.IO) {
        // The data source's Result is returned as is, so a failure reaches the caller without
        // being mapped or rethrown.
        remoteDataSource.removeFavoriteBook(bookId)
    }

    override suspend fun addFavoriteBook(
        bookId: String
    ): Result<Boolean> = withContext(Dispatchers.IO) {
        remoteDataSource.addFavoriteBook(bookId)
    }

    override suspend fun getLearningStats(
        getAt: ZonedDateTime
    ): Result<LearningStatsForBookDetailEntity> =
        withContext(Dispatchers.IO) {
            // fold rebuilds the Result: a success is converted with toLearningStatsEntity, and a
            // failure becomes a new failure with the same throwable; an exception thrown by the
            // mapper itself is not caught by fold and propagates.
            remoteDataSource
                .getLearningStats(getAt)
                .fold(
                    onSuccess = { getScheduleResponse ->
                        Result.success(getScheduleResponse.toLearningStatsEntity())
                    },
                    onFailure = { throwable ->
                        Result.failure(throwable)
                    }
                )
        }

    override suspend fun resetBookStudyHistory(bookId: String): Result<Unit> = withContext(Dispatchers.IO) {
        // Passed through unchanged, like the favorite calls; a successful Result<Unit> carries no
        // data.
        remoteDataSource.resetBookStudyHistory(bookId)
    }

    /**
     * The Context is not sent to the remote call; it is used only by the preference lookup during
     * mapping.
     */
    override suspend fun getBookDetailInfo(
        context: Context,
        bookId: String
    ): Result<GetBookDetailInfoEntity> = withContext(Dispatchers.IO) {
        // The lambda given to toBookDetailInfo reads the preference store with the caller's
        // Context and an id supplied by the mapper, so any read it triggers during mapping happens
        // on the IO dispatcher.
        remoteDataSource
            .getBookDetailInfo(bookId)
            .fold(
                onSuccess = { bookDetailResponse ->
                    Result.success(bookDetailResponse.toBookDetailInfo(
                        getTicketLeftCount = {
                            userManagerPrefsRepository.loadBookDetailInfo(context = context, id = it)
                        }
                    ))
                },
                onFailure = { throwable -> Result.failure(throwable) }
            )
    }

    /**
     * Unlike the other methods, this one is not wrapped in withContext(Dispatchers.IO), so
     * fetchCalriLioCount runs on the caller's dispatcher.
     */
    override suspend fun getBookCalriLioCount(
        bookId: String
    ): Result<BookCalriLioCountEntity> =
        remoteDataSource.getBookCalriLio(bookId)
            .fold(
                onSuccess = { wordStocksResponse ->
                    Result.success(wordStocksResponse.toCalriLioCountEntity())
                },
                onFailure = { error -> Result.failure(error) }
            )

    override suspend fun getGeneratedQuestionListWordsByChapterId(
        bookId: String,
        order: GeneratedWordOrderBy
    ): Result<GeneratedQuestionWordListEntity> = withContext(Dispatchers.IO) {
        // Same fold pattern: a success is mapped through toGeneratedQuestionWordListEntity, and a
        // failure keeps its original throwable.
        remoteDataSource.getGeneratedQuestionListWordsByChapterId(
            bookId, order
        ).fold(
            onSuccess = { featuredQuestionWordsResponse ->
                Result.success(featuredQuestionWordsResponse.toGeneratedQuestionWordListEntity())
            },
            onFailure = { error -> Result.failure(error) }
        )
    }

    override suspend fun getQuestionListWordsByChapterId(
        bookId: String,
        order: WordOrderBy
    ): Result<QuestionListWordsEntity> = withContext(Dispatchers.IO) {
        // A success is mapped with toQuestionListWordsEntity, and a failure is passed on
        // unchanged.
        remoteDataSource.getQuestionListWordsByChapterId(bookId, order).fold(
            onSuccess = { submitQuestionListResponse ->
                Result.success(submitQuestionListResponse.toQuestionListWordsEntity())
            },
            onFailure = { error -> Result.failure(error) }
        )
    }

    // RemoteApi, the type RepositoryModule provides this repository as (and BookDetailUseCaseImpl calls), names the
    // same calls otherwise; a null word order is the order by word id.
    override suspend fun checkFlag(key: String) = removeFavoriteBook(key)
    /**
     * These overrides only forward their arguments, so each one's dispatcher and error handling
     * are those of the method it calls.
     */
    override suspend fun checkStatus(key: String) = addFavoriteBook(key)
    override suspend fun fetchSchedule(date: ZonedDateTime) = getLearningStats(date)
    /**
     * The log string is used as the bookId whose study history is reset.
     */
    override suspend fun submitLog(log: String) = resetBookStudyHistory(log)
    override suspend fun fetchDetail(context: Context, bookId: String) = getBookDetailInfo(context, bookId)
    /**
     * Because it forwards to getBookCalriLioCount, this call also runs without switching to the IO
     * dispatcher.
     */
    override suspend fun fetchSession(sessionId: String) = getBookCalriLioCount(sessionId)
    /**
     * For example, fetchQuestions("b1", null) calls getGeneratedQuestionListWordsByChapterId("b1",
     * GeneratedWordOrderBy.WORD_ID), while a non-null order is passed through unchanged.
     */
    override suspend fun fetchQuestions(sessionId: String, orderBy: GeneratedWordOrderBy?) =
        getGeneratedQuestionListWordsByChapterId(sessionId, orderBy ?: GeneratedWordOrderBy.WORD_ID)
    /**
     * questionId is forwarded as the bookId, and unlike fetchQuestions the order must be non-null.
     */
    override suspend fun submitAnswer(questionId: String, orderBy: WordOrderBy) = getQuestionListWordsByChapterId(questionId, orderBy)
}
