/*
 * Holds a chapter's fields as a serializable domain model and converts it into the local database
 * model or the Firestore model. Both dates go through DateSerializer, and bookId lives outside the
 * constructor, so it is not serialized and is ignored by the data class's equals, hashCode and
 * copy.
 */
package link.prirovex.mikanandroid.domain.entity

import com.google.firebase.Timestamp
import kotlinx.serialization.Serializable
import link.prirovex.mikanandroid.legacy.DateSerializer
import java.util.Date
import link.prirovex.mikanandroid.data.datasource.local.db.entity.ChapterLocalModel
import link.prirovex.mikanandroid.data.datasource.remote.firestore.entity.ChapterFirebaseModel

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
    var isUserGenerated: Boolean = false
) {
    /** The book the chapter was read from (BookContent keys a chapter by its book's id and its own). */
    @kotlinx.serialization.Transient
    var bookId: String = ""

    /**
     * The book id comes from the caller rather than from the bookId property. Arguments are passed
     * by position, so their order must match ChapterLocalModel's parameters.
     */
    fun toLocalModel(bookId: String): ChapterLocalModel {
        return ChapterLocalModel(
            id,
            bookId,
            name,
            legacyCategoryId,
            legacyRankId,
            orderNumber,
            createdAt,
            updatedAt,
            wordCount,
            isUserGenerated
        )
    }

    /**
     * Both Date fields are wrapped in Firebase Timestamps, and no book id is written.
     */
    fun toFirebaseModel(): ChapterFirebaseModel {
        return ChapterFirebaseModel(
            id, name, legacyCategoryId, legacyRankId, orderNumber, Timestamp(createdAt), Timestamp(updatedAt), wordCount, isUserGenerated
        )
    }
}
