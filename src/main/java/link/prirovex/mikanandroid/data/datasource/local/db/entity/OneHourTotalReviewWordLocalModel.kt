package link.prirovex.mikanandroid.data.datasource.local.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

/**
 * Each insert gets a new row, so the same bookId and wordId pair can appear many times.
 */
@Entity
data class OneHourTotalReviewWordLocalModel(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,
    val bookId: String,
    val wordId: String,
    val createdAt: Date = Date(),
    val updatedAt: Date = Date()
)
