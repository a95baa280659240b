/*
 * Contract for loading the list of books, wrapped in a Result.
 */
package repository

import app.content.Book

interface QuestionBookListRepository {
    suspend fun getQuestionBooks(): Result<List<Book>>
}
