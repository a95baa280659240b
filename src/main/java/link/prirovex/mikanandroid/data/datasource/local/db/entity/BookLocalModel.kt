/*
 * Describes a book as a kotlinx serializable data class whose two Date fields are encoded through
 * DateSerializer.
 */
package link.prirovex.mikanandroid.data.datasource.local.db.entity

import kotlinx.serialization.Serializable
import link.prirovex.mikanandroid.legacy.DateSerializer
import java.util.Date

/**
 * Every field but createdAt and updatedAt has a default, so decoding input that lacks either
 * timestamp fails while other missing keys take the defaults shown.
 */
@Serializable
data class BookLocalModel(
    val id: String = "",
    var name: String = "",
    var publisherId: String = "",
    var authorId: String = "",
    val availability: String = "free",
    var imageUrl: String = "",
    var blurredImageUrl: String = "",
    val description: String = "",
    var tagIds: List<String> = listOf(),
    val legacyIds: List<String> = listOf("1"),
    @Serializable(with = DateSerializer::class)
    val createdAt: Date,
    @Serializable(with = DateSerializer::class)
    var updatedAt: Date,
    var wordCount: Int = 0,
    var visibility: String = "visible",
)
