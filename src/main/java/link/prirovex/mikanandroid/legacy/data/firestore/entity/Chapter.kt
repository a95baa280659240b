/*
 * Client-side chapter record serialized with kotlinx.serialization, with its two Date fields going
 * through DateSerializer. convertToFirebaseModel turns it into the Firestore-mapped
 * ChapterFirebaseModel, and ChapterFirebaseModel.convertToClientModel converts it back.
 */
package link.prirovex.mikanandroid.legacy.data.firestore.entity

import com.google.firebase.Timestamp
import java.util.Date
import kotlinx.serialization.Serializable
import link.prirovex.mikanandroid.legacy.DateSerializer

/**
 * Every property has a default, so Chapter() is valid; createdAt and updatedAt then hold the
 * moment the object was constructed, not when it was stored.
 */
@Serializable
data class Chapter(
    val id: String = "",
    val name: String = "",
    val legacyCategoryId: Int = 0,
    val legacyRankId: Int = 0,
    var orderNumber: Int = 0,
    @Serializable(with = DateSerializer::class)
    val createdAt: Date = Date(),
    @Serializable(with = DateSerializer::class)
    var updatedAt: Date = Date(),
    var wordCount: Int = 0,
    var isUserGenerated: Boolean = false,
) {
    fun convertToFirebaseModel(): ChapterFirebaseModel {
        return ChapterFirebaseModel(
            id = id,
            name = name,
            legacyCategoryId = legacyCategoryId,
            legacyRankId = legacyRankId,
            orderNumber = orderNumber,
            createdAt = Timestamp(createdAt),
            updatedAt = Timestamp(updatedAt),
            wordCount = wordCount,
            isUserGenerated = isUserGenerated,
        )
    }
}
