/*
 * Holds one chapter's study progress within a book and converts it to a local database model or a
 * Firestore model. Dates go through DateSerializer for kotlinx serialization, and the two
 * conversions differ in null handling and in which book id they use.
 */
package link.prirovex.mikanandroid.domain.entity

import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore

import link.prirovex.mikanandroid.legacy.data.firestore.entity.MasterStatus

import kotlinx.serialization.Serializable

import link.prirovex.mikanandroid.data.datasource.local.db.entity.StudiedChapterLocalModel
import link.prirovex.mikanandroid.data.datasource.remote.firestore.entity.StudiedChapterFirebaseModel

import link.prirovex.mikanandroid.legacy.DateSerializer

import java.util.Date

/**
 * Every field has a default, so an instance can be built with no arguments; createdAt and
 * updatedAt then take the time of construction.
 */
@Serializable
data class StudiedChapter(
    val id: String = "",
    var notRememberedWordCount: Int = 0,
    var rememberedWordCount: Int = 0,
    var hasUnlocked: Boolean = false,
    var bookId: String = "",
    @Serializable(with = DateSerializer::class)
    var updatedAt: Date = Date(),
    @Serializable(with = DateSerializer::class)
    var createdAt: Date = Date(),
    @Serializable(with = DateSerializer::class)
    var studiedAt: Date? = null,
    var masterStatus: MasterStatus = MasterStatus.not_yet,
    var chapterPath: String? = null
) {

    /**
     * The bookId argument, not the bookId field, becomes bookOwnerId; a null studiedAt becomes the
     * current time, a null chapterPath an empty string, and masterStatus is stored by enum name.
     */
    fun toLocalModel(bookId: String): StudiedChapterLocalModel = StudiedChapterLocalModel(
        chapterId = id,
        bookOwnerId = bookId,
        notRememberedWordCount = notRememberedWordCount,
        rememberedWordCount = rememberedWordCount,
        hasUnlocked = hasUnlocked,
        updatedAt = updatedAt,
        createdAt = createdAt,
        studiedAt = studiedAt ?: Date(),
        masterStatus = masterStatus.name,
        chapterPath = chapterPath ?: ""
    )

    /**
     * Keeps nulls as nulls and turns chapterPath into a document reference on the default
     * Firestore instance, so the path must name a document.
     */
    fun toFirebaseModel(): StudiedChapterFirebaseModel = StudiedChapterFirebaseModel(
        id = id,
        notRememberedWordCount = notRememberedWordCount,
        rememberedWordCount = rememberedWordCount,
        hasUnlocked = hasUnlocked,
        bookId = bookId,
        updatedAt = Timestamp(updatedAt),
        createdAt = Timestamp(createdAt),
        studiedAt = studiedAt?.let { Timestamp(it) },
        masterStatus = masterStatus,
        chapter = chapterPath?.let { FirebaseFirestore.getInstance().document(it) }
    )
}
