/*
 * Holds one studied-chapter document as Firestore reads and writes it, then turns it into the
 * client-side StudiedChapter. Firestore matches fields by their snake_case property names. Because
 * bookId is excluded, Firestore neither stores nor fills it, so it keeps its default unless set
 * after reading.
 */
package link.prirovex.mikanandroid.data.firestore.entity

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentId
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.Exclude
import com.google.firebase.firestore.PropertyName

import java.util.Date

/**
 * Every parameter has a default, which gives the no-argument constructor Firestore's object
 * mapping needs. Both timestamps default to the moment of construction.
 */
data class StudiedChapterFirebaseModel(
        @DocumentId val id: String = "",
        @field:PropertyName("not_remembered_word_count") var notRememberedWordCount: Int = 0,
        @field:PropertyName("remembered_word_count") var rememberedWordCount: Int = 0,
        @field:PropertyName("has_unlocked") var hasUnlocked: Boolean = false,
        @field:Exclude var bookId: String = "",
        @field:PropertyName("updated_at") var updatedAt: Timestamp = Timestamp(Date()),
        @field:PropertyName("created_at") var createdAt: Timestamp = Timestamp(Date()),
        @field:PropertyName("studied_at") var studiedAt: Timestamp? = null,
        @field:PropertyName("master_status") var masterStatus: MasterStatus = MasterStatus.not_yet,
        @field:PropertyName("chapter") var chapter: DocumentReference? = null
) {
    fun convertToClientModel(): StudiedChapter {
        // Each Timestamp becomes a Date. A null studiedAt or chapter stays null, and chapterId
        // keeps only the referenced document's id, not its full path.
        return StudiedChapter(
                id,
                notRememberedWordCount,
                rememberedWordCount,
                hasUnlocked,
                bookId,
                updatedAt = updatedAt.toDate(),
                createdAt = createdAt.toDate(),
                studiedAt = studiedAt?.toDate(),
                masterStatus = masterStatus,
                chapterId = chapter?.id
        )
    }
}
