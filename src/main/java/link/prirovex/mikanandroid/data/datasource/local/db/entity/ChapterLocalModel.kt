/*
 * Stores a chapter with the id of the book that owns it, and turns it into the domain Chapter
 * through toChapter.
 */
package link.prirovex.mikanandroid.data.datasource.local.db.entity

import link.prirovex.mikanandroid.domain.entity.Chapter
import java.util.Date

data class ChapterLocalModel(
    val id: String,
    val bookOwnerId: String,
    val name: String,
    var legacyCategoryId: Int,
    val legacyRankId: Int,
    var orderNumber: Int,
    val createdAt: Date,
    var updatedAt: Date,
    var wordCount: Int,
    var isUserGenerated: Boolean,
) {
    /**
     * Passes every field except bookOwnerId to Chapter by name, so the owning book id is dropped
     * in this mapping.
     */
    fun toChapter(): Chapter {
        return Chapter(
            id = id,
            name = name,
            legacyCategoryId = legacyCategoryId,
            legacyRankId = legacyRankId,
            orderNumber = orderNumber,
            createdAt = createdAt,
            updatedAt = updatedAt,
            wordCount = wordCount,
            isUserGenerated = isUserGenerated,
        )
    }
}
