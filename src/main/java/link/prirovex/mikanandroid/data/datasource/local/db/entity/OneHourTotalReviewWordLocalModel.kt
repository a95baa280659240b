/*
 * Room table row that marks a word of a book for the one-hour total review, with creation and
 * update times that default to the moment the object is built.
 */
package link.prirovex.mikanandroid.data.datasource.local.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import java.util.Date

/**
 * The unique composite index allows at most one row per book_id and word_id pair, so a duplicate
 * insert hits this constraint and the DAO's conflict strategy decides the outcome.
 */
@Entity(tableName = "one_hour_total_review_words", indices = [Index(value = ["book_id", "word_id"], unique = true)])
data class OneHourTotalReviewWordLocalModel(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,
    @ColumnInfo(name = "book_id") val bookId: String,
    @ColumnInfo(name = "word_id") val wordId: String,
    @ColumnInfo(name = "created_at") val createdAt: Date = Date(),
    @ColumnInfo(name = "updated_at") val updatedAt: Date = Date()
)
