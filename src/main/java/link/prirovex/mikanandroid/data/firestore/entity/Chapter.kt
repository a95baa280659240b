/*
 * Holds a chapter on the client side, with its two Date fields serialized through DateSerializers,
 * and converts it to ChapterFirebaseModel for Firestore by wrapping each Date in a Timestamp.
 */
package link.prirovex.mikanandroid.data.firestore.entity

import com.google.firebase.Timestamp
import kotlinx.serialization.Serializable
import link.prirovex.mikanandroid.DateSerializers
import java.util.Date

@Serializable
data class Chapter(
    val id: String = "",
    val name: String = "",
    val legacyCategoryId: Int = 0,
    val legacyRankId: Int = 0,
    var orderNumber: Int = 0,
    @Serializable(DateSerializers::class)
    val createdAt: Date = Date(),
    @Serializable(DateSerializers::class)
    var updatedAt: Date = Date(),
    var wordCount: Int = 0,
    var isUserGenerated: Boolean = false
) {
    fun convertToFirebaseModel(): ChapterFirebaseModel {
        return ChapterFirebaseModel(id, name, legacyCategoryId, legacyRankId, orderNumber, Timestamp(createdAt), Timestamp(updatedAt), wordCount, isUserGenerated)
    }
}
