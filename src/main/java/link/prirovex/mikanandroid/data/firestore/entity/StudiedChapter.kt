/*
 * Holds one chapter's study progress as a serializable record, with its dates handled by
 * DateSerializers, and converts it into a StudiedChapterFirebaseModel for Firestore.
 */
package link.prirovex.mikanandroid.data.firestore.entity

import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.serialization.Serializable
import link.prirovex.mikanandroid.DateSerializers
import java.util.Date

/**
 * Every property has a default, so an instance can be built with no arguments, and updatedAt and
 * createdAt then take the time of construction.
 */
@Serializable
data class StudiedChapter(
    val id: String = "",
    var notRememberedWordCount: Int = 0,
    var rememberedWordCount: Int = 0,
    var hasUnlocked: Boolean = false,
    var bookId: String = "",
    @Serializable(with = DateSerializers::class) var updatedAt: Date = Date(),
    @Serializable(with = DateSerializers::class) var createdAt: Date = Date(),
    @Serializable(with = DateSerializers::class) var studiedAt: Date? = null,
    var masterStatus: MasterStatus = MasterStatus.not_yet,
    var chapterPath: String? = null
) {
    /**
     * Builds the Firestore model field by field, wrapping each Date in a Firebase Timestamp.
     */
    fun convertToFirebaseModel(): StudiedChapterFirebaseModel {
        return StudiedChapterFirebaseModel(
            id = this.id,
            notRememberedWordCount = this.notRememberedWordCount,
            rememberedWordCount = this.rememberedWordCount,
            hasUnlocked = this.hasUnlocked,
            bookId = this.bookId,
            updatedAt = Timestamp(this.updatedAt),
            createdAt = Timestamp(this.createdAt),
            studiedAt = this.studiedAt?.let { Timestamp(it) },
            masterStatus = this.masterStatus,
            chapterPath = this.chapterPath?.let { FirebaseFirestore.getInstance().document(it) }
        )
    }
}
