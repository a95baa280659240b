/*
 * Declares the remote calls the app relies on: flag and status checks, schedule and book detail
 * fetches, log submission, and session, question and answer requests. Every operation is a suspend
 * function that returns a Result, so callers run it in a coroutine and branch on success or
 * failure.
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

interface RemoteApi {
  suspend fun checkFlag(key: String): Result<Boolean>

  suspend fun checkStatus(key: String): Result<Boolean>

  suspend fun fetchSchedule(date: ZonedDateTime): Result<LearningStatsForBookDetailEntity>

  suspend fun submitLog(log: String): Result<Unit>

  suspend fun fetchDetail(
    context: Context,
    bookId: String,
  ): Result<GetBookDetailInfoEntity>

  suspend fun fetchSession(sessionId: String): Result<BookCalriLioCountEntity>

  /**
   * Unlike the ordering in submitAnswer, orderBy is nullable here, so questions can be requested
   * with no ordering given.
   */
  suspend fun fetchQuestions(
    sessionId: String,
    orderBy: GeneratedWordOrderBy?,
  ): Result<GeneratedQuestionWordListEntity>

  suspend fun submitAnswer(
    questionId: String,
    orderBy: WordOrderBy,
  ): Result<QuestionListWordsEntity>
}
