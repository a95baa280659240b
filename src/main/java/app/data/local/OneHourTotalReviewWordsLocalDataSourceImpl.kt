/*
 * Implements OneHourReviewWordDataSource by forwarding each call to OneHourTotalReviewWordsDao,
 * converting every Date argument to whole epoch seconds first. Saving is the one call with extra
 * steps: it first calls deleteExpired with a cutoff one day before now, then upserts the given
 * words stamped with the current time in seconds.
 */
package app.data.local

import app.searchhistory.dao.OneHourTotalReviewWordsDao
import link.prirovex.mikanandroid.data.datasource.local.db.entity.OneHourTotalReviewWordLocalModel
import java.util.Date

/**
 * OneHourReviewWordDataSourceの実装
 *
 * OneHourTotalReviewWordsDaoを使用して、1時間復習の対象単語に関するDB操作を実装
 * DateはエポックSeconds（Long）に変換してDAOに渡す。
 * [OneHourReviewWordDataSource] インターフェースに準拠する
 */
class OneHourTotalReviewWordsLocalDataSourceImpl(
    private val oneHourTotalReviewWordsDao: OneHourTotalReviewWordsDao
) : OneHourReviewWordDataSource {

    override suspend fun getWordsSince(bookId: String, since: Date): List<OneHourTotalReviewWordLocalModel>? {
        // Integer division drops the milliseconds, e.g. 1,700,000,123,456 ms becomes 1,700,000,123
        // s; the other Date-taking methods here convert the same way.
        return oneHourTotalReviewWordsDao.findByBookIdSince(bookId, since.time / 1000L)
    }

    override suspend fun clearAllWords() {
        oneHourTotalReviewWordsDao.deleteAll()
    }

    override suspend fun getWordsSincePaged(bookId: String, since: Date, limit: Int): List<OneHourTotalReviewWordLocalModel>? {
        return oneHourTotalReviewWordsDao.findByBookIdSinceLimit(bookId, since.time / 1000L, limit)
    }

    override suspend fun deleteWords(wordIds: List<String>) {
        // An empty list returns without touching the DAO.
        if (wordIds.isNotEmpty()) {
            oneHourTotalReviewWordsDao.deleteByWordIds(wordIds)
        }
    }

    override suspend fun getLatestWord(since: Date): OneHourTotalReviewWordLocalModel? {
        return oneHourTotalReviewWordsDao.findFirstUpdatedSince(since.time / 1000L)
    }

    override suspend fun countWordsSince(bookId: String, since: Date): Int {
        return oneHourTotalReviewWordsDao.countByBookIdSince(bookId, since.time / 1000L)
    }

    override suspend fun countAllSince(since: Date): Int? {
        return oneHourTotalReviewWordsDao.countUpdatedSince(since.time / 1000L)
    }

    override suspend fun saveWords(words: List<OneHourTotalReviewWordLocalModel>) {
        // The cutoff is now minus 86,400 seconds (24 × 60 × 60); the prune runs before the upsert,
        // so rows written by this call carry the newer timestamp.
        oneHourTotalReviewWordsDao.deleteExpired(System.currentTimeMillis() / 1000L - 24 * 60 * 60)
        oneHourTotalReviewWordsDao.upsertAllUpdatedAt(words, System.currentTimeMillis() / 1000L)
    }

    override suspend fun deleteBookWords(wordId: String) {
        oneHourTotalReviewWordsDao.deleteByWordId(wordId)
    }

    override suspend fun deleteChapterWords(bookId: String) {
        oneHourTotalReviewWordsDao.deleteByBookId(bookId)
    }
}
