package bookinfo

import app.book.mapper.GetBookDetailInfoEntity
import app.study.input.BookType

/** A question book holds practice questions. */
fun hasPracticeQuestions(book: GetBookDetailInfoEntity.BookDetail): Boolean = book.bookType == BookType.QUESTION_BOOK
