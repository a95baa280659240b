/*
 * Maps an exam response to a BookListResult holding only its books.
 */
package app.data.entity

import response.ExamResponse

fun ExamResponse.toEntity(): BookListResult = BookListResult(this.books)
