/*
 * Contract for a card session that takes card ids, fetches cards by book, chapter and type, and
 * reports whether it is finished.
 */
package app.brimetec

import app.learning.BrimeTecListResult
import app.learning.BrimeTecType

interface BrimeTecSession {
    fun setCardIds(cardIds: List<String>)

    /**
     * 回答を提出する
     */
    suspend fun fetch(
        bookId: String,
        chapterId: String,
        type: BrimeTecType
    ): Result<BrimeTecListResult>

    fun isFinished(): Boolean
}
