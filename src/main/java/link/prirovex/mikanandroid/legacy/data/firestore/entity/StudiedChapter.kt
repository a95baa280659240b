/*
 * Holds one chapter's study progress in a serializable form, with dates as java.util.Date and the
 * chapter as a path string. convertToFirebaseModel turns it into StudiedChapterFirebaseModel,
 * mapping dates to Firebase Timestamps and the path to a DocumentReference.
 */
package link.prirovex.mikanandroid.legacy.data.firestore.entity

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.serialization.Serializable
import link.prirovex.mikanandroid.legacy.DateSerializer
import java.util.Date

/**
 * Every property has a default, so Kotlin also emits a no-argument constructor; updatedAt and
 * createdAt default to construction time.
 */
@Serializable
data class StudiedChapter(val id: String = "",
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
                          // Firestore document path of the chapter
                          var chapterPath: String? = null) {
    // convert to special model for firestore timestamp
    fun convertToFirebaseModel(): StudiedChapterFirebaseModel {
        val updatedAtTimestamp = Timestamp(this.updatedAt)
        val createdAtTimestamp = Timestamp(this.createdAt)
        // An unset studiedAt stays null instead of becoming a timestamp.
        val studiedAtTimestamp = this.studiedAt?.let { Timestamp(it) }
        // The path must name a document, so it needs an even number of segments, such as
        // "books/b1/chapters/c1"; otherwise document() throws.
        val chapterRef: DocumentReference? = this.chapterPath?.let { FirebaseFirestore.getInstance().document(it) }
        // Arguments are positional, so their order must match the model's constructor.
        return StudiedChapterFirebaseModel(this.id,
                this.notRememberedWordCount,
                this.rememberedWordCount,
                this.hasUnlocked,
                this.bookId,
                updatedAtTimestamp,
                createdAtTimestamp,
                studiedAtTimestamp,
                this.masterStatus,
                chapterRef
        )
    }
}
