/*
 * Declares the suspend operations on stored one-hour review word rows. It covers reads and counts
 * filtered by a since Date (most also by a bookId), a limited read, a bulk save, and deletes by a
 * list of ids, by a single id, by bookId or of everything.
 */
package app.data.local

import link.prirovex.mikanandroid.data.datasource.local.db.entity.OneHourTotalReviewWordLocalModel
import java.util.Date

/**
 * ローカルDBアクセス用のデータソースインターフェース
 *
 * 1時間復習の対象単語（OneHourTotalReviewWord）に関するDB操作を行う
 */
interface OneHourReviewWordDataSource {

    suspend fun getWordsSince(bookId: String, since: Date): List<OneHourTotalReviewWordLocalModel>?

    suspend fun clearAllWords()

    /**
     * limit caps how many rows come back from the filtered read.
     */
    suspend fun getWordsSincePaged(bookId: String, since: Date, limit: Int): List<OneHourTotalReviewWordLocalModel>?

    suspend fun deleteWords(wordIds: List<String>)

    suspend fun getLatestWord(since: Date): OneHourTotalReviewWordLocalModel?

    suspend fun countWordsSince(bookId: String, since: Date): Int

    suspend fun countAllSince(since: Date): Int?

    suspend fun saveWords(words: List<OneHourTotalReviewWordLocalModel>)

    suspend fun deleteBookWords(wordId: String)

    suspend fun deleteChapterWords(bookId: String)
}
