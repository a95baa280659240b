/*
 * Returns true if any book item's user answer differs from its correct answer, and false when the
 * book has no items.
 */
package link.prirovex.mikanandroid.ui.book_detail.user_generated

import app.word.entity.Book

class AlreadyLearnedBookCheck(private val book: Book) {
    operator fun invoke(): Boolean = book.items.any { it.question.correctAnswer != it.userAnswer }
}
