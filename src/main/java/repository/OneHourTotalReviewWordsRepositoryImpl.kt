/*
 * Keeps the one-hour total review word list. Each call runs a local data source query, or in one
 * case a remote word lookup, on the IO dispatcher inside runCatching, so thrown errors come back
 * as a failed Result. fetchDailyStats turns the stored words' update times into word counts for
 * each ten-minute slot left before the words fall due. getWordEnglishText joins the latest local
 * word with a remote detail lookup.
 */
package repository

import android.content.Context
import api.learn.LearnApi
import app.content.ReviewWordKey
import app.content.toReviewWordKey
import app.data.local.OneHourReviewWordDataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import link.prirovex.mikanandroid.data.datasource.local.db.entity.OneHourTotalReviewWordLocalModel
import link.mikan.mikanandroid.data.model.AppPreferences
import java.util.Date
import java.util.LinkedHashMap
import kotlin.math.ceil

class OneHourTotalReviewWordsRepositoryImpl(
    private val dataSource: OneHourReviewWordDataSource,
    private val fourChoiceLearnDataSource: LearnApi
) : StudyRemoteSource {

    override suspend fun fetchItems(
        bookId: String,
        now: Date,
        count: Int
    ): Result<List<ReviewWordKey>> = withContext(Dispatchers.IO) {
        runCatching {
            // A null list from the data source becomes an empty list, so having no words still
            // gives a successful empty result.
            dataSource.getWordsSincePaged(bookId, now, count).orEmpty().map { it.toReviewWordKey() }
        }
    }

    override suspend fun fetchSummary(bookId: String): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching {
            dataSource.deleteBookWords(bookId)
        }
    }

    override suspend fun countItems(bookId: String, now: Date): Result<Int> = withContext(Dispatchers.IO) {
        runCatching {
            dataSource.countWordsSince(bookId, now)
        }
    }

    override suspend fun fetchDailyStats(
        context: Context,
        targetId: String,
        now: Date
    ): Result<List<Pair<Int, Int>>> = withContext(Dispatchers.IO) {
        runCatching {
            val preferences = AppPreferences.getInstance()
            val learnWords = dataSource.getWordsSince(targetId, now).orEmpty()
            if (learnWords.isEmpty()) {
                return@runCatching emptyList()
            }
            val nowSecond = System.currentTimeMillis() / 1000
            // The window is the stored interval in minutes plus 240 minutes, in seconds; a
            // 60-minute interval gives 18000 s.
            val durationSecond = (preferences.getOneHourTotalReviewIntervalMinutes(context) + 4 * 60) * 60L // 4時間

            val countsPerSlot = learnWords.mapNotNull {
                (it.updatedAt.time / 1000 + durationSecond - nowSecond).let { diffSecond ->
                    if (diffSecond <= 0) {
                        // Words whose window has already passed are left out of the stats.
                        null
                    } else {
                        // Rounding up puts a word with 1000 s left into slot 2 (20 minutes), so
                        // any positive remainder lands in slot 1 or higher.
                        val count = diffSecond.toDouble() / (10 * 60L) // 10分
                        ceil(count).toInt()
                    }
                }
            }.groupingBy { it }.eachCount()

            // 4時間を超える分は 25 にまとめる
            val merged = LinkedHashMap<Int, Int>()
            for ((slot, wordCount) in countsPerSlot) {
                // Slots above 24 (over 240 minutes) collapse into 25; with a 60-minute interval, a
                // word updated 1000 s ago has 17000 s left, which is slot 29, so it is counted
                // under 25.
                val key = if ((10 * 60L / 60).toInt() * slot > 4 * 60) 25 else slot
                merged[key] = (merged[key] ?: 0) + wordCount
            }
            // Sorting by slot and multiplying by ten gives ascending (minutes, word count) pairs,
            // such as (20, 1) and (250, 1).
            merged.toSortedMap().map { (key, value) -> key * (10 * 60L / 60).toInt() to value }
        }
    }

    override suspend fun syncAll(): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching {
            dataSource.clearAllWords()
        }
    }

    override suspend fun saveItems(items: List<ReviewWordKey>): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching {
            dataSource.saveWords(
                items.map {
                    OneHourTotalReviewWordLocalModel(bookId = it.bookId, wordId = it.wordId)
                }
            )
        }
    }

    override suspend fun deleteItems(ids: List<String>): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching {
            dataSource.deleteWords(ids)
        }
    }

    override suspend fun deleteItem(bookId: String): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching {
            dataSource.deleteChapterWords(bookId)
        }
    }

    suspend fun getCountWords(now: Date): Result<Int> = withContext(Dispatchers.IO) {
        runCatching {
            // A null count is reported as 0.
            dataSource.countAllSince(now) ?: 0
        }
    }

    suspend fun getWordBookId(now: Date): Result<String?> = withContext(Dispatchers.IO) {
        runCatching {
            // Gives null when the data source returns no latest word for now.
            dataSource.getLatestWord(now)?.toReviewWordKey()?.bookId
        }
    }

    suspend fun getWordEnglishText(now: Date): Result<String?> = withContext(Dispatchers.IO) {
        runCatching {
            dataSource.getLatestWord(now)?.toReviewWordKey()?.wordId?.let {
                // getOrNull turns a failed remote lookup into null, so the outer Result still
                // succeeds, with a null text.
                fourChoiceLearnDataSource.getWordsByIdsWithDetails(listOf(it)).getOrNull()
            }?.learnWords?.firstOrNull()?.english
        }
    }
}
