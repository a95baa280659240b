/*
 * Stored Firestore shape of a studied book, which convertToClientModel maps back to StudiedBook so
 * the two classes round-trip Timestamp to Date and reference to path.
 */
package link.prirovex.mikanandroid.legacy.data.firestore.entity

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentId
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.PropertyName
import java.util.Date

data class StudiedBookFirebaseModel(
    @DocumentId
    val id: String = "",
    // studiedBooksの本の単語のうち、何単語覚えたか
    @JvmField
    @PropertyName("remembered_word_count")
    var rememberedWordCount: Int = 0,
    @JvmField
    @PropertyName("updated_at")
    var updatedAt: Timestamp = Timestamp(Date()),
    @JvmField
    @PropertyName("created_at")
    var createdAt: Timestamp = Timestamp(Date()),
    @JvmField
    @PropertyName("studied_at")
    var studiedAt: Timestamp? = null,
    @JvmField
    @PropertyName("master_status")
    var masterStatus: MasterStatus = MasterStatus.not_yet,
    @JvmField
    @PropertyName("book")
    var book: DocumentReference? = null,
) {
    /**
     * The book reference collapses to its path string, which StudiedBook.convertToFirebaseModel
     * resolves back into a reference.
     */
    fun convertToClientModel(): StudiedBook {
        return StudiedBook(
            id = id,
            rememberedWordCount = rememberedWordCount,
            updatedAt = updatedAt.toDate(),
            createdAt = createdAt.toDate(),
            studiedAt = studiedAt?.toDate(),
            masterStatus = masterStatus,
            bookPath = book?.path
        )
    }
}
