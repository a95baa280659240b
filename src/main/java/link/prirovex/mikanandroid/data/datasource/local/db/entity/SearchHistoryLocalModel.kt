/*
 * Room table storing each entered search string with its creation and update times.
 */
package link.prirovex.mikanandroid.data.datasource.local.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

/**
 * Without a tableName, Room names the table after the class; searchWord has no unique index, so
 * repeated searches make separate rows.
 */
@Entity
data class SearchHistoryLocalModel(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,
    val searchWord: String,
    val createdAt: Date = Date(),
    val updatedAt: Date = Date()
)
