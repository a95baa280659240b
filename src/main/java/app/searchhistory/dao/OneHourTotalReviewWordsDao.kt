/*
 * Room DAO over the one_hour_total_review_words table, whose rows pair a book_id with a word_id
 * and carry created_at and updated_at times. Reads filter by book and updated_at and list rows
 * oldest-first, while deletes go by word, book, created_at or the whole table. Bulk writes go
 * through upsertAllUpdatedAt, which builds multi-row upsert SQL itself and runs it through the
 * raw-query method countByQuery.
 */
package app.searchhistory.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.RawQuery
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery
import link.prirovex.mikanandroid.data.datasource.local.db.entity.OneHourTotalReviewWordLocalModel

@Dao
interface OneHourTotalReviewWordsDao {

    /**
     * 保存されている単語数を取得します。
     *
     * @return 単語の数
     */
    @Query(
        """
        SELECT COUNT(*) FROM one_hour_total_review_words
        """
    )
    suspend fun count(): Int

    /**
     * 指定IDの単語を一括削除します。
     */
    @Query(
        """
        DELETE FROM one_hour_total_review_words
        WHERE word_id IN (:wordIds)
        """
    )
    suspend fun deleteByWordIds(wordIds: List<String>): Int

    @Query("DELETE FROM one_hour_total_review_words")
    suspend fun deleteAll(): Int

    @Query(
        """
        SELECT * FROM one_hour_total_review_words
        WHERE updated_at < :updatedAtThreshold
        LIMIT 1
        """
    )
    /**
     * Matches rows whose updated_at is strictly below the threshold; with no ORDER BY, which
     * matching row is returned is not fixed.
     */
    suspend fun findFirstUpdatedSince(updatedAtThreshold: Long): OneHourTotalReviewWordLocalModel?

    /** Counts rows of every book strictly older than the threshold, as findFirstUpdatedSince matches them. */
    @Query("SELECT COUNT(*) FROM one_hour_total_review_words WHERE updated_at < :updatedAtThreshold")
    suspend fun countUpdatedSince(updatedAtThreshold: Long): Int

    /**
     * 指定単語IDに一致するすべての要素を削除します。
     *
     * @param wordId 削除対象の単語ID
     * @return 削除された行数（0の場合は該当データなし）
     */
    @Query(
        """
        DELETE FROM one_hour_total_review_words
        WHERE word_id = :wordId
        """
    )
    suspend fun deleteByWordId(wordId: String): Int

    /**
     * 指定されたしきい値より前に作成された要素を全て削除します。
     *
     * @param threshold 削除しきい値となるタイムスタンプ
     * @return 削除された行数（0の場合は該当データなし）
     */
    @Query(
        """
        DELETE FROM one_hour_total_review_words
        WHERE created_at < :threshold
        """
    )
    /**
     * Expiry goes by created_at, which upsertAllUpdatedAt never changes on conflict, so refreshed
     * rows still expire by their first insert time.
     */
    suspend fun deleteExpired(threshold: Long): Int

    /**
     * 指定bookIdに一致するすべての要素を削除します。
     *
     * @param bookId 削除対象のbookId
     * @return 削除された行数（0の場合は該当データなし）
     */
    @Query(
        """
        DELETE FROM one_hour_total_review_words
        WHERE book_id = :bookId
        """
    )
    suspend fun deleteByBookId(bookId: String): Int

    /**
     * 指定されたbookIdに一致し、updated_atがしきい値以上の単語リストを取得します。
     *
     * @param bookId 対象のbookId
     * @param updatedAt updated_atのしきい値
     * @return updated_atがしきい値以上の一致する単語のリスト
     */
    @Query(
        """
        SELECT * FROM one_hour_total_review_words
        WHERE book_id = :bookId
        AND updated_at >= :updatedAt
        ORDER BY updated_at ASC
        """
    )
    /**
     * Inclusive bound: a row with updated_at equal to the threshold is returned, with the least
     * recently updated rows first.
     */
    suspend fun findByBookIdSince(bookId: String, updatedAt: Long):List<OneHourTotalReviewWordLocalModel>

    /**
     * 指定されたbookIdに一致し、updated_atがしきい値以上の単語の数を取得します。
     *
     * @param bookId 対象のbookId
     * @param updatedAt updated_atのしきい値
     * @return updated_atがしきい値以上の一致する単語の数
     */
    @Query(
        """
        SELECT COUNT(*) FROM one_hour_total_review_words
        WHERE book_id = :bookId
        AND updated_at >= :updatedAt
        """
    )
    suspend fun countByBookIdSince(bookId: String, updatedAt: Long):Int

    /**
     * 指定されたbookIdに一致し、updated_atがしきい値以上の単語リストを最大[limit]件取得します。
     *
     * @param bookId 対象のbookId
     * @param updatedAt updated_atのしきい値
     * @param limit 取得する単語数の上限
     * @return updated_atがしきい値以上の一致する単語のリスト
     */
    @Query(
        """
        SELECT * FROM one_hour_total_review_words
        WHERE book_id = :bookId
        AND updated_at >= :updatedAt
        ORDER BY updated_at ASC
        LIMIT :limit
        """
    )
    /**
     * Same filter and order as findByBookIdSince, cut at limit: 30 matches with limit 10 give the
     * 10 oldest.
     */
    suspend fun findByBookIdSinceLimit(bookId: String, updatedAt: Long,limit:Int):List<OneHourTotalReviewWordLocalModel>

    /**
     * 任意のSQLクエリを実行します。
     */
    @RawQuery
    suspend fun countByQuery(query: SupportSQLiteQuery): Int

    /**
     * 単語リストを249件ずつまとめて挿入します。
     *
     * created_atとupdated_atには[updatedAt]を設定し、
     * book_idとword_idの組み合わせが競合する場合はupdated_atのみ更新します。
     */
    suspend fun upsertAllUpdatedAt(list: List<OneHourTotalReviewWordLocalModel>, updatedAt: Long) {
        // With no rows the statement would end at VALUES, which is invalid SQL.
        if (list.isEmpty()) return
        val paramsPerRow = 4
        // 249 rows times 4 parameters is 996 bound arguments per statement, under SQLite's default
        // limit of 999; 600 words run as batches of 249, 249 and 102.
        val batches = list.chunked(249)
        batches.forEach { batch ->
            val args = ArrayList<Any?>(batch.size * paramsPerRow)
            val sql = buildString {
                append(
                    """
        INSERT INTO one_hour_total_review_words (book_id, word_id, created_at, updated_at)
        VALUES
        """.trimIndent()
                )
                batch.forEachIndexed { index, item ->
                    if (index > 0) append(",")
                    append("(?, ?, ?, ?)")
                    // Only bookId and wordId come from the model; both timestamps take updatedAt,
                    // in column-list order.
                    args.addAll(listOf(item.bookId, item.wordId, updatedAt, updatedAt))
                }
                // A duplicate (book_id, word_id) only gets its updated_at overwritten, keeping
                // created_at; SQLite needs a unique key on those two columns for this conflict
                // target.
                append(
                    """
        ON CONFLICT(book_id, word_id) DO UPDATE SET
            updated_at = excluded.updated_at
        """.trimIndent()
                )
            }
            val query = SimpleSQLiteQuery(sql, args.toTypedArray())
            // The Int result is ignored; each batch runs as its own statement.
            countByQuery(query)
        }
    }

    companion object
}
