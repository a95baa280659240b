/*
 * Declares suspending remote operations on study items, each wrapping its outcome in Result:
 * fetching, counting, saving and deleting review word keys, per-date stats, summaries and a full
 * sync.
 */
package repository

import android.content.Context
import app.content.ReviewWordKey
import java.util.Date

interface StudyRemoteSource {

    suspend fun fetchItems(userId: String, date: Date, limit: Int): Result<List<ReviewWordKey>>

    suspend fun fetchSummary(userId: String): Result<Unit>

    suspend fun countItems(userId: String, date: Date): Result<Int>

    suspend fun fetchDailyStats(
        context: Context,
        userId: String,
        date: Date
    ): Result<List<Pair<Int, Int>>>

    suspend fun syncAll(): Result<Unit>

    suspend fun saveItems(items: List<ReviewWordKey>): Result<Unit>

    suspend fun deleteItems(ids: List<String>): Result<Unit>
    suspend fun deleteItem(itemId: String): Result<Unit>
}
