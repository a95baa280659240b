/*
 * Declares offline access to question books: fetching, searching and recording progress, plus
 * downloading a book's resource with progress reports and checking or removing downloads.
 */
package repository

import android.net.Uri
import app.content.Book

interface OfflineRepository {
    suspend fun fetchByCategory(questionBookId: String, tag: String): Result<List<Book>>

    suspend fun fetchStats(): Result<Book.GeneratedBook>

    suspend fun recordProgress(QuestionBookId: String, correct: Int, total: Long)

    suspend fun fetchQuestions(questionBookId: String) : Result<List<Book>>

    suspend fun searchQuestions(enteredText: String, offset: String): Result<List<Book>>

    suspend fun downloadResource(
        questionBookId: String,
        url: String,
        onProgress: suspend (Double) -> Unit,
    ): Result<Unit>

    /**
     * These two are not suspend functions, so callers can use them outside a coroutine.
     */
    fun removeDownload(questionId: String): Result<Uri>

    fun isDownloaded(questionId: String): Boolean
}
